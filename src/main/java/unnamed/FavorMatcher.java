/*
 * Holds one FavorModel and tests each followed user against it, screening out missing data before
 * HomeActionReceiver.isSameUser makes the match.
 */
package unnamed;

import com.eltator.model.FavorModel;
import com.eltator.model.UserInfo;
import com.eltator.ui.home.tabs.fragment.HomeActionReceiver;
import com.telmetor.baseframework.function.Predicate;

/**
 * Picks the followed user an unfollow (a FavorModel) is about.
 */
public class FavorMatcher implements Predicate<UserInfo.Result> {

    private final FavorModel mNews;

    public FavorMatcher(FavorModel news) {
        mNews = news;
    }

    @Override
    public boolean test(UserInfo.Result user) {
        // A null user or a null uid fails at once, so isSameUser never receives either.
        return user != null && user.uid != null && HomeActionReceiver.isSameUser(mNews, user);
    }
}
