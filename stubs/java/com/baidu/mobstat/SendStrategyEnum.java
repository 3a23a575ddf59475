// Stand-in for the Baidu stats SDK's SendStrategyEnum (stats are not rebuilt here).
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
