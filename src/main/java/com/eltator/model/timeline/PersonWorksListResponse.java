package com.eltator.model.timeline;

import com.eltator.model.feed.HomeModel;

/**
 * A page of works, with the key that asks for the next page.
 */
public class PersonWorksListResponse extends HomeModel<PersonWorksDetailDTO> {
}
