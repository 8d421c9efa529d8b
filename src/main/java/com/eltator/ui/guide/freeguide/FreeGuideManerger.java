/*
 * Drives a one-time in-app guide as a step machine held in a process-wide singleton, mirroring
 * each step change into SharedPrefUtil under SAVED_HOT_STEP so progress survives restarts. Screens
 * report user actions (person tapped, recommend menu entered, person moved, save, publish), and
 * each handler advances currentStep only from its expected predecessor, so out-of-order calls are
 * ignored. The manager also owns the guide popups, creating each lazily, and notifies an optional
 * FreeRecommendGuideCallBack when a stage ends. initStep must run before the other methods see a
 * non-zero step, and onDestroy releases the popups and the callback.
 */
package com.eltator.ui.guide.freeguide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.R;
import com.eltator.ui.animator.vortexanim.VortexDestination;
import com.eltator.ui.imageedit.Paster;
import com.eltator.ui.imageedit.cache.ImageEditRecord;
import com.eltator.ui.imageedit.config.StickerConfigs;
import com.eltator.ui.imageedit.secondop.ISecondLevelOp;
import com.eltator.ui.imageedit.secondop.recommend.RecommendGuidePopupWindow;
import com.eltator.ui.imageedit.secondop.recommend.RecommendOp;
import com.eltator.util.InternationalHelper;

import java.util.ArrayList;
import java.util.List;

public class FreeGuideManerger {

    /**
     * Holder class; m is created when getInstance first touches it.
     */
    public static class INSTANCE {
        public static FreeGuideManerger m = new FreeGuideManerger();
    }
    public static FreeGuideManerger getInstance() {
        return INSTANCE.m;
    }
    public GuideClickPeoplePopupWindow pop;
    public RecommendGuidePopupWindow clickRecommendPop;
    public CommonGuidePopupWindow savePop;
    public CommonGuidePopupWindow publishPop;
    /**
     * 0 means no guide is active, 1 to 6 are the steps, and -1 means finished.
     */
    private int currentStep = 0;
    public FreeRecommendGuideCallBack recommendGuideCallBack;

    /**
     * With force, the step is reset to 0 without touching preferences. Otherwise the first run
     * flips show_guide to false and starts at step 1; later runs resume the saved step, turning 0
     * into step 1, and return null when the saved step is negative, leaving currentStep unchanged,
     * so callers must null-check.
     */
    public FreeGuideManerger initStep(Context context, boolean force) {
        if (force) {
            this.currentStep = 0;
            return this;
        }
        boolean showGuide = SharedPrefUtil.getInstance(context).getBool("show_guide", true);

        if (!showGuide) {
            int saveStep = SharedPrefUtil.getInstance(context).getInt(FreeGuideConstants.SAVED_HOT_STEP, 0);
            if (saveStep < 0) {
                return null;
            } else  {
                currentStep = SharedPrefUtil.getInstance(context).getInt(FreeGuideConstants.SAVED_HOT_STEP, 0);
                if (currentStep ==0) {
                    currentStep = FreeGuideConstants.HOT_STEP1_CLICK_PEOPLE;
                    SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
                }
               
            }
        } else {
            SharedPrefUtil.getInstance(context).putBool("show_guide", false);
            currentStep = FreeGuideConstants.HOT_STEP1_CLICK_PEOPLE;
            SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);

        }
        return this;
    }

    public boolean isInGuideModel() {
        return currentStep != 0;
    }

    public boolean getIsNewGuideProgress(Context context) {
        return true;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Picks the character with the largest border area, keeping the first on ties (areas 100, 300,
     * 300 give index 1), then returns the destination whose label equals that character's label,
     * or null if destinations is null or none matches. characters must be non-empty, which the
     * caller ensures.
     */
    private VortexDestination coculateBigestPeople(List<ImageEditRecord.Character> characters, List<VortexDestination> destinations) {
        int max = 0;
        int index = 0;
        for (int i = 0; i < characters.size(); i++) {
            ImageEditRecord.Character ch = characters.get(i);
            int area = ch.getBorderHeight() * ch.getBorderWidth();
            if (area > max) {
                index = i;
                max = area;
            }
        }
        if (destinations == null) return null;
        for (VortexDestination destination : destinations) {
            if (characters.get(index).getLabel().equals(destination.getLabel())) {
                return destination;
            }
        }
        return null;
    }

    /**
     * 推荐引导
     * */
    public void showClickPeopleIfNeed(ImageEditRecord imageEditRecord, Activity context, View parent, List<VortexDestination> destinations) {
        if (imageEditRecord == null) return;
        if (currentStep != FreeGuideConstants.HOT_STEP1_CLICK_PEOPLE) {
            return;
        }

        // Only person characters count; with none, nothing is shown.
        List<ImageEditRecord.Character> characters = imageEditRecord.getCharacters();
        List<ImageEditRecord.Character> peoples = new ArrayList<>();
        for (ImageEditRecord.Character temp : characters) {
            if (StickerConfigs.get().isCharacterPerson(temp)) {
                peoples.add(temp);
            }
        }
        if (peoples.isEmpty()) {
            return;
        }
        VortexDestination biggestPeople = coculateBigestPeople(peoples, destinations);
        if (biggestPeople == null) return;
        // Created once and reused across calls until onDestroy clears it.
        if (pop == null) {
            pop = new GuideClickPeoplePopupWindow(context);

            pop.setFocusable(false);
        }

        if (!context.isFinishing()) {
            pop.show(parent, biggestPeople.getDestination().x, biggestPeople.getDestination().y);
        }
    }
    /**
     * Step 1 to 2: persists it, hides the tap-person popup and tells the callback stage 1 ended.
     */
    public void onPeopleClicked(Context context) {
        if (currentStep != FreeGuideConstants.HOT_STEP1_CLICK_PEOPLE) {
            return;
        }
        currentStep = FreeGuideConstants.HOT_STEP2_CLICK_RECOMMEND;
        SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
        dissmissClickPeoplePop(context);
        if (recommendGuideCallBack != null) {
            recommendGuideCallBack.onFinishWhichRecommend(FreeGuideConstants.HOT_STEP1_CLICK_PEOPLE);
        }
    }

    /**
     * Step 2 to 3; the same transition as onEnterSecondMenu.
     */
    public void onRecommendSelect(Context context) {
        if (currentStep != FreeGuideConstants.HOT_STEP2_CLICK_RECOMMEND) {
            return;
        }
        currentStep = FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE;
        SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
    }

    /**
     * True for steps 1 to 4, the part of the guide driven through the recommend menu.
     */
    public boolean isInRecommendGuideProgress() {
        if (currentStep == FreeGuideConstants.HOT_STEP1_CLICK_PEOPLE ||
                currentStep == FreeGuideConstants.HOT_STEP2_CLICK_RECOMMEND ||
                currentStep == FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE ||
                currentStep == FreeGuideConstants.HOT_STEP4_CLICK_SAVE
               ) {
            return true;
        }
        return false;
    }

    public boolean isInRecommendMoveOrSaveGuideProgress() {
        if (currentStep == FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE || currentStep == FreeGuideConstants.HOT_STEP4_CLICK_SAVE) {
            return true;
        }
        return false;
    }

    /**
     * Moving a character while the recommend menu is open at step 3 advances to step 4, changes
     * the menu hint to the save prompt and reports stage 3 ended; any other move falls to
     * onHideContainer.
     */
    public void onMovePeople(Context context, Paster paster, ISecondLevelOp iSecondLevelOp) {
        if (currentStep == FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE &&
                iSecondLevelOp instanceof RecommendOp &&
                paster instanceof ImageEditRecord.Character) {
            currentStep = FreeGuideConstants.HOT_STEP4_CLICK_SAVE;
            SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
            ((RecommendOp) iSecondLevelOp).setGuideText(context.getResources().getString(R.string.guide_click_save));
            if (recommendGuideCallBack != null) {
                recommendGuideCallBack.onFinishWhichRecommend(FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE);
            }
        } else {
            onHideContainer();
        }
    }

    /**
     * Only at step 4, reports stage 3 ended again; other steps do nothing.
     */
    public void onHideContainer() {
        if (currentStep == FreeGuideConstants.HOT_STEP4_CLICK_SAVE) {
            if (recommendGuideCallBack != null) {
                recommendGuideCallBack.onFinishWhichRecommend(FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE);
            }
        }
    }

    @Deprecated
    public void hideSaveTip(){
        if (savePop != null && savePop.isShowing()) {
            savePop.dismiss();
        }
    }

    public void hidePublishPop() {
        if (publishPop != null && publishPop.isShowing()) {
            publishPop.dismiss();
        }
    }

    public void onEnterSecondMenu(Context context) {

        if (currentStep == FreeGuideConstants.HOT_STEP2_CLICK_RECOMMEND) {
            currentStep = FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE;
            SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
        }
    }

    /**
     * Step 4 ends the guide outright when InternationalHelper.isUtil() is true; otherwise it moves
     * to step 6, where the publish tip is shown.
     */
    public void onSaveClick(Context context){
        if (currentStep == FreeGuideConstants.HOT_STEP4_CLICK_SAVE) {
            if (InternationalHelper.isUtil()) {
                currentStep = FreeGuideConstants.HOT_ALL_FINISHED;
                SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
            } else {
                currentStep = FreeGuideConstants.HOT_STEP6_CLICK_PUBLISH;
                SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
            }
        }
    }
    /**
     * Same guard as onSaveClick, so this is equivalent to calling it.
     */
    public void onFinishClick(Context context) {
        if (currentStep == FreeGuideConstants.HOT_STEP4_CLICK_SAVE) {
            onSaveClick(context);
        }
    }

    /**
     * Step 6 to -1, after which initStep returns null on later runs.
     */
    public void onPublishClick(Context context) {
        if (currentStep == FreeGuideConstants.HOT_STEP6_CLICK_PUBLISH) {
            currentStep = FreeGuideConstants.HOT_ALL_FINISHED;
            SharedPrefUtil.getInstance(context).putInt(FreeGuideConstants.SAVED_HOT_STEP, currentStep);
        }

    }


    public void dissmissClickPeoplePop(Context context) {
        if (pop != null) {
            pop.dismiss();
        }
    }
    public void setCallBack(FreeRecommendGuideCallBack recommendGuideCallBack) {
        this.recommendGuideCallBack = recommendGuideCallBack;
    }


    /**
     * Ignored unless the record has a person character and the step is 1 to 4. For the recommend
     * menu it reports stage 2 ended, then at step 2 or 3 ensures step 3 and shows the move hint,
     * or at step 4 shows the save hint. Any other menu is treated as the person tap, which only
     * acts at step 1.
     */
    public void onSecondMenuSelect(ImageEditRecord imageEditRecord,Context context, ISecondLevelOp iSecondLevelOp) {

        if (imageEditRecord == null) return;

        boolean hasPeople = false;
        for (ImageEditRecord.Character character : imageEditRecord.getCharacters()) {
            if (StickerConfigs.get().isCharacterPerson(character)) {
                hasPeople = true;
                break;
            }
        }
        if (!hasPeople) {
            return;
        }

        if (isInRecommendGuideProgress()) {
            if (iSecondLevelOp instanceof RecommendOp) {
                if (recommendGuideCallBack != null) {
                    recommendGuideCallBack.onFinishWhichRecommend(FreeGuideConstants.HOT_STEP2_CLICK_RECOMMEND);
                }
                switch (getCurrentStep()) {
                    case FreeGuideConstants.HOT_STEP2_CLICK_RECOMMEND:
                    case FreeGuideConstants.HOT_STEP3_MOVE_PEOPLE:
                        // Moves 2 to 3, so the following onRecommendSelect finds step 3 and does
                        // nothing.
                        onEnterSecondMenu(context);
                        ((RecommendOp) iSecondLevelOp).setGuideText(context.getResources().getString(R.string.guide_move_people));
                        onRecommendSelect(context);
                        break;
                    case FreeGuideConstants.HOT_STEP4_CLICK_SAVE:
                        ((RecommendOp) iSecondLevelOp).setGuideText(context.getResources().getString(R.string.guide_click_save));
                        break;
                }

            } else {
                onPeopleClicked(context);
                return;
            }
        }

    }

    /**
     * The first call creates and shows the popup; later calls only move it with changeLocal.
     */
    public void showClickRecommendGuidePop(Activity activity,float yOffSet, View view) {
        if (clickRecommendPop == null) {
            clickRecommendPop = new RecommendGuidePopupWindow(activity);
            clickRecommendPop.show(yOffSet, view);
        } else {
            clickRecommendPop.changeLocal(yOffSet, view);
        }

    }

    /**
     * Shows the finish tip below view only at step 5, reusing one popup.
     */
    @Deprecated
    public void showSaveTipIfNeed(Activity activity,View view){
        if (currentStep != FreeGuideConstants.HOT_STEP5_CLICK_FINISH) {
            return;
        }
        if (savePop == null) {
            savePop = new CommonGuidePopupWindow(activity,FreeGuideConstants.HOT_STEP5_CLICK_FINISH);
        }
        if (!activity.isFinishing()) {
            savePop.showAsDropDown(view);
        }
    }

    /**
     * Shows the publish tip below view only at step 6; the popup is reused, and any exception from
     * showing it is swallowed so the caller carries on.
     */
    public void showPublishTipIfNeed(Activity activity,View view) {
        if (currentStep != FreeGuideConstants.HOT_STEP6_CLICK_PUBLISH) {
            return;
        }
        if (publishPop == null) {
            publishPop = new CommonGuidePopupWindow(activity,FreeGuideConstants.HOT_STEP6_CLICK_PUBLISH);
        }
        if (!activity.isFinishing()) {
            try {
                publishPop.showAsDropDown(view);
            } catch (Exception e) {}

        }
    }

    /**
     * Dismisses and drops every popup and the callback so none outlive the screen; currentStep is
     * kept, so the guide continues from the same step on the next screen.
     */
    public void onDestroy() {
        if (pop != null) {
            pop.dismiss();
            pop = null;
        }
        if (clickRecommendPop != null) {
            clickRecommendPop.dismiss();
            clickRecommendPop = null;
        }
        if(savePop != null){
            savePop.dismiss();
            savePop = null;
        }
        if (publishPop != null) {
            publishPop.dismiss();
            publishPop = null;
        }

        if (recommendGuideCallBack != null) {
            recommendGuideCallBack = null;
        }
    }



}
