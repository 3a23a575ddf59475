/*
 * Server response carrying a total count and a list of advertisement images, each an ADImage
 * holding a picture URL and a name. It extends the base JSON response type and inherits that
 * type's shared fields.
 */
package com.valvonia.angeltrain.home.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseHomeAD extends BaseResponseJsonModelVO {

	private static final long serialVersionUID = 5081878908147161626L;

	private Integer totalElements;

	private List<ADImage> data;

	public Integer getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(Integer totalElements) {
		this.totalElements = totalElements;
	}

	public List<ADImage> getData() {
		return data;
	}

	public void setData(List<ADImage> data) {
		this.data = data;
	}

	/**
	 * Static nested, so instances can be built without an enclosing ResponseHomeAD.
	 */
	public static class ADImage {
		
		private String pictureUrl;
		private String name;

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}
		
		public String getPictureUrl() {
			return pictureUrl;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	}
}
