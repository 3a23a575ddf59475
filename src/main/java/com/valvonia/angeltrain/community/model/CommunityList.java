/*
 * Holds one page of community list entries plus a last-page flag; the entries field is read and
 * written through accessors named content rather than forumViews.
 */
package com.valvonia.angeltrain.community.model;

import java.util.List;

public class CommunityList {

        private Boolean lastPage;

        private List<CommunitylistContent> forumViews;

    public Boolean getLastPage() {
        return lastPage;
    }

    public void setLastPage(Boolean lastPage) {
        this.lastPage = lastPage;
    }

    public List<CommunitylistContent> getContent() {
        return forumViews;
    }

    public void setContent(List<CommunitylistContent> forumViews) {
        this.forumViews = forumViews;
    }
}
