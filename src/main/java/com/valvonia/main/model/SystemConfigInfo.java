/*
 * Holds system configuration in one flat, serializable object: five consulting tips, two refund
 * tips, an estimate template and three payment settings. Most accessors just store and return. The
 * two refund-tip getters fill in a fixed Chinese default when the stored text is empty and keep
 * it.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.util.StringUtil;

import java.io.Serializable;

public class SystemConfigInfo implements Serializable {
    /**
     * 版本号.
     */
    private static final long serialVersionUID = 2634072187268107639L;
    private String consulExpertOffTips;
    private String consulExpertOnTips;
    private String consulBroTips;
    private String consulGeneralTips;
    private String offlineTips;
    private String waitingRefundTips;
    private String finishRefundTips;
    private String estimateTemplate;
    private String weixinPaySecret;
    private String weixinPayMchId;
    private String weixinPayAppId;
    public void setConsulExpertOffTips(String value) {
        this.consulExpertOffTips = value;
    }
    public String getConsulExpertOffTips() {
        return this.consulExpertOffTips;
    }

    public void setConsulGeneralTips(String value) {
        this.consulGeneralTips = value;
    }
    public String getConsulGeneralTips() {
        return this.consulGeneralTips;
    }


    public void setConsulExpertOnTips(String value) {
        this.consulExpertOnTips = value;
    }
    public String getConsulExpertOnTips() {
        return this.consulExpertOnTips;
    }

    public void setConsulBroTips(String value) {
        this.consulBroTips = value;
    }
    public String getConsulBroTips() {
        return this.consulBroTips;
    }

    public void setOfflineTips(String value) {
        this.offlineTips = value;
    }
    public String getOfflineTips() {
        return this.offlineTips;
    }

    /**
     * Reads lazily: when StringUtil.isEmpty holds for the stored text, the default is written into
     * the field, so later calls return it until setWaitingRefundTips replaces it. A call to this
     * getter therefore changes state.
     */
    public String getWaitingRefundTips() {
        if(StringUtil.isEmpty(waitingRefundTips)){
             waitingRefundTips="待退款：医生超过48小时没回复订单已自动关闭，订单金额将自动退回到您的支付账户。";
        }
        return waitingRefundTips;
    }

    public void setWaitingRefundTips(String waitingRefundTips) {
        this.waitingRefundTips = waitingRefundTips;
    }

    /**
     * Uses the same lazy default as getWaitingRefundTips, with a shorter fixed message for the
     * refunded state.
     */
    public String getFinishRefundTips() {

        if(StringUtil.isEmpty(finishRefundTips)){
            finishRefundTips="已退款：订单金额已退回到您的支付账户。";
        }

        return finishRefundTips;
    }

    public void setFinishRefundTips(String finishRefundTips) {
        this.finishRefundTips = finishRefundTips;
    }


    /**
     * Unlike the refund tips, this getter has no default and returns null until
     * setEstimateTemplate is called.
     */
    public String getEstimateTemplate() {
        return estimateTemplate;
    }

    public void setEstimateTemplate(String estimateTemplate) {
        this.estimateTemplate = estimateTemplate;
    }

    public String getWeixinPaySecret() {
        return weixinPaySecret;
    }

    public void setWeixinPaySecret(String weixinPaySecret) {
        this.weixinPaySecret = weixinPaySecret;
    }

    public String getWeixinPayMchId() {
        return weixinPayMchId;
    }

    public void setWeixinPayMchId(String weixinPayMchId) {
        this.weixinPayMchId = weixinPayMchId;
    }

    public String getWeixinPayAppId() {
        return weixinPayAppId;
    }

    public void setWeixinPayAppId(String weixinPayAppId) {
        this.weixinPayAppId = weixinPayAppId;
    }
}
