/*
 * Response for one recipe's detail. data pairs the FoodMenuInfo recipe with whether the user
 * follows it, and totalElements sits beside data at the top level.
 */
package com.valvonia.angeltrain.setting.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

public class ResponseFoodMenuDetail extends BaseResponseJsonModelVO{

	private static final long serialVersionUID = 9139712361979251814L;

	private Integer totalElements; //总部数
	private TData data; //数据集

	public void setTotalElements(Integer value) {
		this.totalElements = value;
	}
	public Integer getTotalElements() {
		return this.totalElements;
	}
	public void setData(TData value) {
		this.data = value;
	}
	public TData getData() {
		return this.data;
	}

	/**
	 * Static nested bean whose two fields are null until set, so a missing isFavoriteRecipe is
	 * null rather than false.
	 */
	public static class TData {
		private FoodMenuInfo recept; //食谱
		private Boolean isFavoriteRecipe; //用户是否已关注食谱[true - 已关注 |false - 未关注]

		public void setRecept(FoodMenuInfo value) {
			this.recept = value;
		}
		public FoodMenuInfo getRecept() {
			return this.recept;
		}
		public void setIsFavoriteRecipe(Boolean value) {
			this.isFavoriteRecipe = value;
		}
		public Boolean getIsFavoriteRecipe() {
			return this.isFavoriteRecipe;
		}
	}
}
