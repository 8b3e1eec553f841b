package com.ixvenor.sem.model;

/**
 * Upload result of the service-desk server. Not an envelope: doAfter gets the whole object and
 * reads value.
 */
public class KfPic {

    private Bean value;

    public Bean getValue() {
        return value;
    }

    public void setValue(Bean value) {
        this.value = value;
    }

    public static class Bean {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
