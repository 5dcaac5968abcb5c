// Stand-in for the Ximalaya SDK's Schedule model (not served by the package registries).
// A plain bean: a radio schedule entry and the programme it airs, of which the app reads the
// name and the picture.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Schedule extends PlayableModel {

    private Program relatedProgram = new Program();

    /**
     * The programme a schedule entry airs.
     */
    public static class Program {

        private String programName;
        private String backPicUrl;

        public String getProgramName() {
            return programName;
        }

        public String getBackPicUrl() {
            return backPicUrl;
        }
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }
}
