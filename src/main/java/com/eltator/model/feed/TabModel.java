/*
 * Paged feed whose result items are FeedDTO entries, with no added members.
 */
package com.eltator.model.feed;

import com.eltator.model.timeline.FeedDTO;

public class TabModel extends HomeModel<FeedDTO> {

}
