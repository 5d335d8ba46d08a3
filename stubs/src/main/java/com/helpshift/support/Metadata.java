// Stand-in for Helpshift's Metadata: the custom fields and tags it was made with.
package com.helpshift.support;

import java.util.Map;

public class Metadata {
    public final Map<String, Object> map;
    public final String[] tags;

    public Metadata(Map<String, Object> map, String[] tags) {
        this.map = map;
        this.tags = tags;
    }
}
