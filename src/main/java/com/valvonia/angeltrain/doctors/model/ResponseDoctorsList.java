/*
 * Response wrapper whose data holds one page of doctors together with a flag marking whether it is
 * the last page.
 */
package com.valvonia.angeltrain.doctors.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseDoctorsList extends BaseResponseJsonModelVO {

    private static final long serialVersionUID = 5081878908147161626L;

    private Doctors data;

    public Doctors getData() {
        return data;
    }

    public void setData(Doctors data) {
        this.data = data;
    }

    /**
     * Page body that holds the doctors in contentList and the last-page flag, with no defaults.
     */
    public static class Doctors {
        private List<DoctorsInfo> contentList;
		/**
		 * This boxed flag stays null until set, so callers must check it before unboxing to decide
		 * whether to load more.
		 */
		private Boolean lastPage;

        public List<DoctorsInfo> getContentList() {
            return contentList;
        }

        public void setContentList(List<DoctorsInfo> contentList) {
            this.contentList = contentList;
        }

		public Boolean getLastPage() {
			return lastPage;
		}

		public void setLastPage(Boolean lastPage) {
			this.lastPage = lastPage;
		}
    }

}
