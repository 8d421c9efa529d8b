/*
 * Public fields with no behaviour, holding a works list with its uid, isSelf flag, viewPosition,
 * type, loadMoreKey map and data items.
 */
package com.eltator.util;

import com.eltator.model.timeline.PersonWorksDetailDTO;

import java.util.List;
import java.util.Map;

public class GlobalWorksList {
    public String uid;
    public boolean isSelf;
    public int viewPosition;
    public int type;
    public Map<String, String> loadMoreKey;
    public List<PersonWorksDetailDTO> data;
}
