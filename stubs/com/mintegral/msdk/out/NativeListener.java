// Stand-in for Mintegral's native listener types.
package com.mintegral.msdk.out;

import java.util.List;

public interface NativeListener {
    class Template {
        private final int id;
        private final int count;

        public Template(int id, int count) {
            this.id = id;
            this.count = count;
        }
    }

    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int type);
    }
}
