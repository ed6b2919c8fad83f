/*
 * Holds a mutable list of project tracks, created empty for each instance.
 */
package com.soltevan.audiodroid;

import java.util.ArrayList;

public class ResourceList {
    ArrayList<ProjectTrack> resources;

    {
        this.resources = new ArrayList();
    }
}
