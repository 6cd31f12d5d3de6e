/*
 * Part of the stand-in for the Google Drive Android API (play-services-drive is not served here);
 * see Drive.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Filter;

public class OpenFileActivityOptions {
    final Filter filter;
    final String title;

    private OpenFileActivityOptions(Builder builder) {
        filter = builder.filter;
        title = builder.title;
    }

    public static class Builder {
        private Filter filter;
        private String title;

        public Builder setSelectionFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setActivityTitle(String title) {
            this.title = title;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(this);
        }
    }
}
