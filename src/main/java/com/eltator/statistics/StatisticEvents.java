/*
 * Defines the event names used for statistics as string constants, grouped loosely by screen or
 * feature, plus a classifier that tells which kind of id an event carries. getEventDataType
 * compares a given event name with two fixed lists of these constants. It returns USER_ID (0) for
 * the first list, WORK_ID (1) for the second and CODE (-1) for anything else. The int constants
 * and the EventDataType annotation describe that result. The class holds no instance state, and
 * callers identify an event only by the content of its string.
 */
package com.eltator.statistics;

/**
 * Every field is a static final String or int initialized with a literal, so each one is a
 * compile-time constant. The compiler copies its value into the code that uses it, so other
 * classes must be recompiled after a value changes. Being constants is also what lets these fields
 * serve as switch case labels in getEventDataType.
 */
public class StatisticEvents {

    /**
     * The value here repeats the constant name in full. The next two constants drop the KEY_
     * prefix from their values, and code that compares strings sees only the values.
     */
    public final static String KEY_STICKER_URL_NULL = "KEY_STICKER_URL_NULL";
    public final static String KEY_ERROR_NO_NET = "ERROR_NO_NET";
    public final static String KEY_ERROR_INVALID_OSS = "ERROR_INVALID_OSS";
    /**
     * Holds "App_Open", without the KEY_ prefix. It is not listed in getEventDataType, so it is
     * classified as CODE.
     */
    public final static String KEY_App_Open = "App_Open";


    /**
     * 字符贴纸相关事件，加载贴纸字体文件出错
     */
    public static final String WORD_STICK_RESOURCE_NOT_CANTAIN = "Word_Stick_Resource_Not_Cantain";

    /**
     * Classifies an event name by the id it carries. The name is matched by exact content against
     * two groups of case labels: eight names return USER_ID and seventeen return WORK_ID, and
     * every other string returns CODE. For example, "Rank_User_BtnClick" gives 0,
     * "Explore_Like_BtnClick" gives 1 and "App_Open" gives -1. The annotation has no members and
     * no retention meta-annotation, so it stays out of runtime reflection. The compiler does not
     * limit the returned int to the three constants.
     */
    @EventDataType
    public static int getEventDataType(String eventName) {
        // A switch on a String compares hash codes and then calls equals, so matching is exact and
        // case-sensitive, and a null argument throws NullPointerException. Labels may name
        // constants declared further down because they are constant expressions. Two labels
        // holding the same string value would not compile, so a new label must not repeat an
        // existing value.
        switch (eventName) {
            // 用户id型数据
            case Explore_RecommendAccount_UserIcon_BtnClick:
            case Explore_RecommendAccount_Follow_BtnClick:
            case Explore_Search_RecommendedUser_BtnClick:
            case Explore_Recommend_Follow_BtnClick:
            case Explore_Recommend_View:
            case Explore_User_BtnClick:
            case Rank_User_BtnClick:
            case User_Follow_BtnClick:
                // All eight labels above fall through to this single return. For example,
                // getEventDataType(Explore_User_BtnClick) and
                // getEventDataType(User_Follow_BtnClick) both yield 0.
                return USER_ID;
            // 作品id型数据
            case Explore_Work_BtnClick:
            case Explore_Comment_BtnClick:
            case Work_Comment_BtnClick:
            // The label takes whatever value the constant holds. This constant's value is longer
            // than its name, so passing only the name's text goes to the default branch and
            // returns CODE.
            case Work_Comment_Deletecomment_Confirm:
            case Explore_Comment_Send_BtnClick:
            case Explore_Comment_Send_Success:
            case Explore_Comment_DeleteComment_Confirm:
            // Detail_Feed_View is classified as WORK_ID here, while the similarly named
            // Explore_Feed_View and Workflow_Feed_View are not listed and return CODE.
            case Detail_Feed_View:
            case Share_Download_BtnClick:
            case Explore_ShareBtn_BtnClick:
            case Explore_Like_BtnClick:
            case Explore_Like_Unlike_Confirm:
            case Explore_Follow_BtnClick:
            case Explore_Work_Like_BtnClick:
            case Explore_Work_Comment_BtnClick:
            case Explore_Work_Share_BtnClick:
            case Explore_Work_Follow_BtnClick:
                // The seventeen labels from Explore_Work_BtnClick down to
                // Explore_Work_Follow_BtnClick share this return, so each of them yields 1.
                return WORK_ID;
            default:
                // Any non-null string not listed above ends here and gets -1, including constants
                // of this class that are never listed. Examples are Explore_Work_User_BtnClick,
                // Work_Follow_BtnClick and Search_User_Item_BtnClick, as well as strings that
                // match no constant at all.
                return CODE;
        }
    }

    /**
     * These three values are the only results getEventDataType can return. They must stay distinct
     * so that a caller branching on the result can tell user ids, work ids and the default case
     * apart.
     */
    public final static int USER_ID = 0;
    public final static int WORK_ID = 1;
    /**
     * The default category is -1, so a non-negative result means the event was found in one of the
     * two id lists.
     */
    public final static int CODE = -1;

    /**
     * 事件携带的数据类型：USER_ID、WORK_ID 或 CODE
     */
    public @interface EventDataType {

    }

    /**
     * 透明度调节
     */
    public static final String SecondMenu_LayerMix_Transparent_BtnClick = "SecondMenu_LayerMix_Transparent_BtnClick";
    /**
     * This constant and the ones below it through the refresh names are plain event strings. None
     * of them is listed in getEventDataType, so each one classifies as CODE.
     */
    public static final String TemplateRecommendation_BtnClick          = "TemplateRecommendation_BtnClick";
    /**
     * This value and the next one differ only by the "_UserIcon" segment. The Friendupdate and
     * Workupdate arrow names use a lower-case "u", and because comparison is exact, those
     * spellings must be kept as written.
     */
    public static final String Explore_FriendUpdate_BtnClick           = "Explore_FriendUpdate_BtnClick";
    public static final String Explore_FriendUpdate_UserIcon_BtnClick  = "Explore_FriendUpdate_UserIcon_BtnClick";
    public static final String Explore_Friendupdate_RightArrow_BtnClick = "Explore_Friendupdate_RightArrow_BtnClick";
    public static final String Explore_WorkUpdate_BtnClick             = "Explore_WorkUpdate_BtnClick";
    public static final String Explore_Workupdate_RightArrow_BtnClick  = "Explore_Workupdate_RightArrow_BtnClick";
    /**
     * Explore_DragRefresh, Explore_ContinueRefresh, Explore_Uprefresh, Explore_Refresh and
     * Explore_HistoryRefresh_BtnClick are five separate strings, so they are counted as separate
     * events.
     */
    public static final String Explore_DragRefresh                     = "Explore_DragRefresh";
    public static final String Explore_ContinueRefresh                 = "Explore_ContinueRefresh";
    public static final String Explore_Uprefresh                       = "Explore_Uprefresh";

    /**
     * The home search values end in lower-case "btnClick", unlike the "BtnClick" suffix used
     * elsewhere, so any code comparing these strings must use the exact spelling.
     */
    public static final String HomePageSearch_btnClick                  = "HomePageSearch_btnClick";
    public static final String HomePageHotSearch_btnClick               = "HomePageHotSearch_btnClick";   // 热搜
    public static final String HomePageSearchConfirm_btnClick           = "HomePageSearchConfirm_btnClick";   // 确认搜索
    public static final String HomePageSearchResult_Template_btnClick  = "HomePageSearchResult_Template_btnClick";   // 搜索结果--模板
    public static final String HomePageSearchResult_Material_btnClick  = "HomePageSearchResult_Material_btnClick";   // 搜索结果--素材



    /**
     * 二级搜索
     */
    public static final String SecondSearch_btnClick                    = "SecondSearch_btnClick";
    /**
     * The second-level search values follow the same pattern as the home search group but start
     * with "Second", so their strings never collide with the home search names.
     */
    public static final String SecondHotSearch_btnClick                 = "SecondHotSearch_btnClick";   // 热搜
    public static final String SecondSearchConfirm_btnClick             = "SecondSearchConfirm_btnClick";   // 确认搜索
    public static final String SecondSearchResult_btnClick            ="SecondSearchResult_btnClick";   // 搜索结果

    /**
     * 素材里搜索
     */
    public static final String MaterialSearch_btnClick                  = "MaterialSearch_btnClick";   // 搜索
    /**
     * Material search has a confirm event and a result event but no hot-search event, unlike the
     * two search groups above.
     */
    public static final String MaterialSearchConfirm_btnClick           = "MaterialSearchConfirm_btnClick";   // 确认搜索
    public static final String MaterialSearchResult_btnClick            = "MaterialSearchResult_btnClick";   // 搜索结果

    /**
     * Search_User_Item_BtnClick is not listed in getEventDataType and returns CODE, while
     * Rank_User_BtnClick on the next line returns USER_ID.
     */
    public static final String Search_User_Item_BtnClick = "Search_User_Item_BtnClick";
    public static final String Rank_User_BtnClick = "Rank_User_BtnClick";

    public static final  String Explore_Search_Close_BtnClick     = "Explore_Search_Close_BtnClick";
    /**
     * "Explore_H5activity_BtnClick" and "Explore_H5Activity_Click" differ in letter case and in
     * suffix. Under exact string comparison they are two unrelated events.
     */
    public static final  String Explore_H5activity_BtnClick    = "Explore_H5activity_BtnClick";
    public static final  String Explore_H5Activity_Click          = "Explore_H5Activity_Click";
    public static final  String Explore_Whatsnew_OpenDetail_BtnClick  = "Explore_Whatsnew_OpenDetail_BtnClick";
    public static final  String Explore_Whatsnew_Nomore_BtnClick        = "Explore_Whatsnew_Nomore_BtnClick";
    public static final  String Explore_OpenPush_Nomore_BtnClick     = "Explore_OpenPush_Nomore_BtnClick";
    /**
     * Explore_Location_BtnClick and the constants just above it all classify as CODE.
     */
    public static final  String Explore_Refresh                              = "Explore_Refresh";
    public static final  String Explore_Location_BtnClick                  = "Explore_Location_BtnClick";

    // 个人中心埋点
    public static final String User_NavTab_BtnClick                = "User_NavTab_BtnClick";
    /**
     * Among the User_ constants in this group, only User_Follow_BtnClick is listed in
     * getEventDataType, where it maps to USER_ID. The fans, draft, credit, setting and refresh
     * events map to CODE.
     */
    public static final String User_Fans_Follow_BtnClick           = "User_Fans_Follow_BtnClick";          // 关注 粉丝
    public static final String User_Follow_BtnClick                = "User_Follow_BtnClick";               // 关注 关注
    public static final String User_Draft_BtnClick                 = "User_Draft_BtnClick";                // 草稿列表
    public static final String User_Credit_BtnClick                = "User_Credit_BtnClick";               // 积分
    public static final String User_Setting_BtnClick               = "User_Setting_BtnClick";              // 设置
    public static final String User_Refresh_Works_BtnClick         = "User_Refresh_Works_BtnClick";        // 刷新 作品
    public static final String User_Refresh_Follow_BtnClick        = "User_Refresh_Follow_BtnClick";         // 刷新 关注
    public static final String User_Refresh_Fans_BtnClick          = "User_Refresh_Fans_BtnClick";         // 刷新 粉丝
    public static final String User_Refresh_Like_BtnClick          = "User_Refresh_Like_BtnClick";         // 刷新 喜欢

    /**
     * Explore_Search_BtnClick maps to CODE, while the four constants after it are the first four
     * labels of the USER_ID group.
     */
    public static final  String Explore_Search_BtnClick     =  "Explore_Search_BtnClick";
    public static final  String Explore_RecommendAccount_UserIcon_BtnClick     =  "Explore_RecommendAccount_UserIcon_BtnClick";
    public static final  String Explore_RecommendAccount_Follow_BtnClick         =  "Explore_RecommendAccount_Follow_BtnClick";
    public static final  String Explore_Search_RecommendedUser_BtnClick        =  "Explore_Search_RecommendedUser_BtnClick";
    public static final  String Explore_Recommend_Follow_BtnClick                        =  "Explore_Recommend_Follow_BtnClick";
    /**
     * This name sits between constants classified as USER_ID but is not listed in the switch, so
     * it returns CODE.
     */
    public static final  String Explore_Recommend_ImageArea_BtnClick                =  "Explore_Recommend_ImageArea_BtnClick";
    public static final  String Explore_Recommend_View                                           =  "Explore_Recommend_View";
    public static final  String Explore_User_BtnClick       =  "Explore_User_BtnClick";
    /**
     * Explore_Feed_View, Explore_Press and Explore_Template_BtnClick map to CODE.
     * Detail_Feed_View, three lines down, maps to WORK_ID.
     */
    public static final  String Explore_Feed_View       =  "Explore_Feed_View";
    public static final  String Explore_Press       =  "Explore_Press";
    public static final  String Explore_Template_BtnClick       =  "Explore_Template_BtnClick";
    public static final  String Detail_Feed_View       =  "Detail_Feed_View";
    public static final  String Explore_Work_BtnClick         =  "Explore_Work_BtnClick";
    public static final  String Explore_ShareBtn_BtnClick         =  "Explore_ShareBtn_BtnClick";
    public static final  String Explore_Like_BtnClick       =  "Explore_Like_BtnClick";
    public static final  String Explore_Like_Unlike_Confirm       =  "Explore_Like_Unlike_Confirm";
    public static final  String Explore_Follow_BtnClick       =  "Explore_Follow_BtnClick";
    /**
     * Its neighbours Explore_Work_Like, _Comment, _Share and _Follow map to WORK_ID. This constant
     * and Explore_Work_Challenge_BtnClick are not listed and map to CODE.
     */
    public static final  String Explore_Work_User_BtnClick    =  "Explore_Work_User_BtnClick";
    public static final  String Explore_Work_Like_BtnClick     =  "Explore_Work_Like_BtnClick";
    public static final  String Explore_Work_Comment_BtnClick     =  "Explore_Work_Comment_BtnClick";
    public static final  String Explore_Work_Share_BtnClick     =  "Explore_Work_Share_BtnClick";
    public static final  String Explore_Work_Follow_BtnClick     =  "Explore_Work_Follow_BtnClick";
    public static final  String Explore_Work_Challenge_BtnClick     =  "Explore_Work_Challenge_BtnClick";
    public static final  String Explore_Comment_BtnClick     =  "Explore_Comment_BtnClick";
    public static final  String Explore_Comment_Send_BtnClick     =  "Explore_Comment_Send_BtnClick";
    public static final  String Explore_Comment_Send_Success       =  "Explore_Comment_Send_Success";
    public static final  String Explore_Comment_DeleteComment_Confirm       =  "Explore_Comment_DeleteComment_Confirm";
    /**
     * Share_Download_BtnClick maps to WORK_ID and Share_Select_BtnClick maps to CODE. The tab
     * characters before the equals signs do not affect the values.
     */
    public static final  String Share_Select_BtnClick	          =  "Share_Select_BtnClick";
    public static final  String Share_Download_BtnClick	          =  "Share_Download_BtnClick";
    public static final  String Explore_Challenge_RightArrow_BtnClick	          =  "Explore_Challenge_RightArrow_BtnClick";
    public static final  String Explore_ChallengeTag_BtnClick                             =  "Explore_ChallengeTag_BtnClick";
    public static final  String StartEdit_Selectphoto_BtnClick                               =  "StartEdit_Selectphoto_BtnClick";
    public static final  String StartEdit_Takephoto_DONE_BtnClick	                 =  "StartEdit_Takephoto_DONE_BtnClick";
    public static final  String  Photo_AddText_BtnClick	                                     =  "Photo_AddText_BtnClick";
    public static final  String  Photo_AddText_Clean_BtnClick	                             =  "Photo_AddText_Clean_BtnClick";
    public static final  String  Photo_AddStiker_BtnClick	                                 =  "Photo_AddStiker_BtnClick";
    public static final  String  Photo_AddStiker_Clean_BtnClick	                             =  "Photo_AddStiker_Clean_BtnClick";
    public static final  String  WordSticker_Adjust_Done_BtnClick                             =  "WordSticker_Adjust_Done_BtnClick";
    public static final  String  UserTag_Choose_BtnClick	                                     =  "UserTag_Choose_BtnClick";
    public static final  String  UserTag_Cancel_BtnClick	                                     =  "UserTag_Cancel_BtnClick";
    public static final  String  UserTag_Comfirm_BtnClick	                                     =  "UserTag_Comfirm_BtnClick";
    public static final  String  Template_Replace_BtnClick	                                     =  "Template_Replace_BtnClick";
    public static final  String  Photo_Back_Cancel_BtnClick	                                     =  "Photo_Back_Cancel_BtnClick";
    public static final  String  Photo_Course_Menu_BtnClick	                                     =  "Photo_Course_Menu_BtnClick";
    public static final  String  Photo_Course_Box_BtnClick	                                     =  "Photo_Course_Box_BtnClick";
    /**
     * Holds exactly the same string as Photo_Course_Menu_BtnClick, so events sent under either
     * constant cannot be told apart by name. Only one of the two could appear as a label in the
     * same switch.
     */
    public static final  String  Photo_Course_Menu_BtnClick1	                                     =  "Photo_Course_Menu_BtnClick";
    public static final  String  Photo_Course_BG_Confirm_Menu_BtnClick	                     =  "Photo_Course_BG_Confirm_Menu_BtnClick";
    public static final  String  Photo_Function_BtnClick	                                     =  "Photo_Function_BtnClick";
    public static final  String  Photo_Function_Sticker_BtnClick	                             =  "Photo_Function_Sticker_BtnClick";
    public static final  String  Photo_Function_Stickerchoose_BtnClick	                         =  "Photo_Function_Stickerchoose_BtnClick";
    public static final  String  Photo_Function_SavestickerBox_BtnClick	                     =  "Photo_Function_SavestickerBox_BtnClick";
    public static final  String  Photo_Function_Pic_BtnClick	                                 =  "Photo_Function_Pic_BtnClick";
    public static final  String  Photo_Function_Tick_BtnClick	                                 =  "Photo_Function_Tick_BtnClick";
    public static final  String  Photo_Function_SavestickerMenu_BtnClick	                     =  "Photo_Function_SavestickerMenu_BtnClick";
    public static final  String  Photo_Box_BtnClick	                                         =  "Photo_Box_BtnClick";
    public static final  String  Photo_Second_Level_Menu_BtnClick	                             =  "Photo_Second_Level_Menu_BtnClick";
    public static final  String  Template_Second_Level_Menu_BtnClick	                         =  "Template_Second_Level_Menu_BtnClick";
    public static final  String  Template_Second_Level_Confirm_BtnClick	                     =  "Template_Second_Level_Confirm_BtnClick";
    public static final  String  Photo_Second_Level_Menu_Close_BtnClick	                     =  "Photo_Second_Level_Menu_Close_BtnClick";
    public static final  String  Photo_Third_Level_Menu_Tick_BtnClick	                         =  "Photo_Third_Level_Menu_Tick_BtnClick";
    public static final  String  Template_Draft_Edit_BtnClick	                                 =  "Template_Draft_Edit_BtnClick";
    public static final  String  Template_Replace_Choose_Cancel_BtnClick	                     =  "Template_Replace_Choose_Cancel_BtnClick";
    public static final  String  Template_Second_Level_Cancel_BtnClick	                         =  "Template_Second_Level_Cancel_BtnClick";
    /**
     * These two values use "ToolCase" with a lower-case "level" and "btnClick". Tool_Case_btnClick
     * below uses an underscore inside the word, so the three strings are all distinct.
     */
    public static final  String  ToolCase_Second_level_menu_btnClick	                         =  "ToolCase_Second_level_menu_btnClick";
    public static final  String  ToolCase_Second_level_menu_Tick_btnClick	                 =  "ToolCase_Second_level_menu_Tick_btnClick";
    public static final  String  User_Setting_WatermarkEraser_Share	                         =  "User_Setting_WatermarkEraser_Share";
    public static final  String  Template_Replace_Choose_Confirm_BtnClick	                     =  "Template_Replace_Choose_Confirm_BtnClick";
    public static final  String  Tool_Case_btnClick	                                         =  "Tool_Case_btnClick";
    public static final  String  Photo_Menu_BtnClick	                                         =  "Photo_Menu_BtnClick";
    public static final  String  Photo_ChangeBG_Blend_BtnClick	                             =  "Photo_ChangeBG_Blend_BtnClick";
    public static final  String  Photo_RC_Blend_BtnClick	                                         =  "Photo_RC_Blend_BtnClick";
    public static final  String  Photo_ChangeBG_Blend_Adjust_BtnClick	                         =  "Photo_ChangeBG_Blend_Adjust_BtnClick";
    public static final  String  Photo_ChangeBG_Blend_Adjust_Confirm_BtnClick	             =  "Photo_ChangeBG_Blend_Adjust_Confirm_BtnClick";
    public static final  String  Photo_RC_Blend_Adjust_BtnClick	                             =  "Photo_RC_Blend_Adjust_BtnClick";
    public static final  String  Photo_RC_Blend_Adjust_Confirm_BtnClick	                     =  "Photo_RC_Blend_Adjust_Confirm_BtnClick";
    /**
     * The Photo_DONE_ group covers the publish flow. Photo_DONE_Share_Select_BtnClick is a
     * separate string from Share_Select_BtnClick, so the two are counted apart.
     */
    public static final  String  Photo_DONE_BtnClick	                                         =  "Photo_DONE_BtnClick";
    public static final  String  Photo_DONE_ChallengeTag	                                     =  "Photo_DONE_ChallengeTag";
    public static final  String  Photo_DONE_Saysomething_BtnClick	                         =  "Photo_DONE_Saysomething_BtnClick";
    public static final  String  Photo_DONE_Open_BtnClick	                                     =  "Photo_DONE_Open_BtnClick";
    public static final  String  Photo_DONE_Publish_BtnClick	                                     =  "Photo_DONE_Publish_BtnClick";
    public static final  String  Photo_DONE_AsDraft_BtnClick	                                 =  "Photo_DONE_AsDraft_BtnClick";
    public static final  String  Photo_DONE_Back_BtnClick	                                     =  "Photo_DONE_Back_BtnClick";
    public static final  String  Photo_DONE_Exit_BtnClick	                                     =  "Photo_DONE_Exit_BtnClick";
    public static final  String  Photo_DONE_Next_BtnClick	                                     =  "Photo_DONE_Next_BtnClick";
    public static final  String  Photo_DONE_Photo_BtnClick	                                     =  "Photo_DONE_Photo_BtnClick";
    public static final  String  Photo_DONE_Secret_BtnClick	                                     =  "Photo_DONE_Secret_BtnClick";
    public static final  String  Photo_DONE_Share_Select_BtnClick	                             =  "Photo_DONE_Share_Select_BtnClick";
    /**
     * The LayerSequence values contain no spaces; the tabs before the equals signs are only
     * layout.
     */
    public static final String LayerSequence_BtnClick 			                                = "LayerSequence_BtnClick";
    public static final String LayerSequence_Done_BtnClick 			                            = "LayerSequence_Done_BtnClick";
    public static final String LayerSequence_Layer_Lock_BtnClick 		                        = "LayerSequence_Layer_Lock_BtnClick";
    public static final String LayerSequence_Layer_Modified_Event 			                    = "LayerSequence_Layer_Modified_Event";
    /**
     * Each of the five Manually_Segment values is distinct, so size changes, erasing and appending
     * are counted separately.
     */
    public static final String Manually_Segment_BtnClick                                         = "Manually_Segment_BtnClick";
    public static final String Manually_Segment_Done_BtnClick                                    = "Manually_Segment_Done_BtnClick";
    public static final String Manually_Segment_Adjust_Size                                      = "Manually_Segment_Adjust_Size";
    public static final String Manually_Segment_Erase                                            = "Manually_Segment_Erase";
    public static final String Manually_Segment_Append                                           = "Manually_Segment_Append";
    /**
     * The constant names here are upper case, but the values start with "Photo_Done_", which
     * differs in case from the "Photo_DONE_" prefix above. String comparison therefore treats
     * these values as unrelated to that group.
     */
    public static final String PHOTO_DONE_SHARE_TEMPLATE                                        = "Photo_Done_Share_Template";
    public static final String PHOTO_DONE_SHARE_PHOTO                                           = "Photo_Done_Share_Photo";



    //发现页Tab：点击发现入口
    public static final String Explore_Tab_BtnClick = "Explore_Tab_BtnClick";

    //emoji详情：关注按钮
    public static final String Work_Follow_BtnClick = "Work_Follow_BtnClick";
    //emoji详情：评论按钮
    public static final String Work_Comment_BtnClick = "Work_Comment_BtnClick";

    /**
     * Workflow_Feed_View is not listed in getEventDataType, so it returns CODE, unlike
     * Detail_Feed_View.
     */
    public static final String Workflow_Feed_View = "Workflow_Feed_View";

    //tab上的片单,作品,模板
    public static final String Explore_TabBlog_BtnClick    = "Explore_TabBlog_BtnClick";    //片单
    /**
     * Explore_TabOperate_BtnClick differs from its neighbours only by its missing space before the
     * equals sign, which does not affect the value.
     */
    public static final String Explore_TabWork_BtnClick    = "Explore_TabWork_BtnClick";    //作品
    public static final String Explore_TabOperate_BtnClick= "Explore_TabOperate_BtnClick"; //模板
    public static final String Explore_HistoryRefresh_BtnClick = "Explore_HistoryRefresh_BtnClick";
    public static final String Explore_Tabslide_Work_BtnClick = "Explore_Tabslide_Work_BtnClick";
    public static final String Explore_Tabslide_Title_BtnClick = "Explore_Tabslide_Title_BtnClick";

    /**
     * The four VideoAD_Popup values share one prefix, so code grouping events by prefix treats
     * them as one popup.
     */
    public static final String VideoAD_Popup_View           = "VideoAD_Popup_View";              //页面出现
    public static final String VideoAD_Popup_Close_BtnClick = "VideoAD_Popup_Close_BtnClick";    //关闭 按钮
    public static final String VideoAD_Popup_Watch_BtnClick = "VideoAD_Popup_Watch_BtnClick";    // 现在观看
    public static final String VideoAD_Popup_Membership_BtnClick = "VideoAD_Popup_Membership_BtnClick";  // 开通会员

    /**
     * The KEY_ prefix in these names is not part of the values. For example,
     * KEY_Paint_Begin_BtnClick holds "Paint_Begin_BtnClick", so searching logged data for "KEY_"
     * will not find these events.
     */
    public static final String KEY_Me_Setting_Grade_Click = "Me_Setting_Grade_Click"; //创作者等级按钮
    public static final String KEY_Paint_Begin_BtnClick = "Paint_Begin_BtnClick"; //开始创作
    public static final String KEY_Paint_Close_BtnClick = "Paint_Close_BtnClick"; //关闭
    public static final String KEY_Paint_Camera_BtnClick = "Paint_Camera_BtnClick"; //选择图片-打开相机
    public static final String KEY_Paint_Flashlight_BtnClick = "Paint_Flashlight_BtnClick"; //闪光灯按钮
    public static final String KEY_Paint_Scale_BtnClick = "Paint_Scale_BtnClick"; //裁剪比例按钮

    /**
     * The DailySpecials constants likewise drop KEY_ from their values, and each of them
     * classifies as CODE.
     */
    public static final String KEY_DailySpecials_ResultImage_Click = "DailySpecials_ResultImage_Click"; //创作展示按钮
    public static final String KEY_DailySpecials_OriginalImage_Click = "DailySpecials_OriginalImage_Click";//原图按钮
    public static final String KEY_DailySpecials_ShareTimeline_Click = "DailySpecials_ShareTimeline_Click";//分享朋友圈按钮
    public static final String KEY_DailySpecials_ShareWeibo_Click = "DailySpecials_ShareWeibo_Click";//分享微博按钮
    public static final String KEY_DailySpecials_ShareWechat_Click = "DailySpecials_ShareWechat_Click";//分享微信按钮
    public static final String KEY_DailySpecials_Like_Click = "DailySpecials_Like_Click";//点赞按钮
    public static final String KEY_DailySpecials_Share_Click = "DailySpecials_Share_Click";//分享按钮

    /**
     * 美妆模块资源校验错误埋点
     */
    public static final String BEAUTY_RES_COPY_ERROR = "BEAUTY_RES_COPY_ERROR";

    /**
     * The Invitation values drop the KEY_ prefix in the same way, so each one starts with
     * "Invitation_".
     */
    public static final String KEY_Invitation_WrongCode = "Invitation_WrongCode";//错误邀请码
    public static final String KEY_Invitation_Subscribe_Click = "Invitation_Subscribe_Click";//进入订阅页
    public static final String KEY_Invitation_HowToGet_Click = "Invitation_HowToGet_Click";//如何获得免费版
    public static final String KEY_Invitation_IHaveOne_Click = "Invitation_IHaveOne_Click";//我有邀请码了
    public static final String KEY_Invitation_Enter_Page = "Invitation_Enter_Page";//进入邀请码页面
    public static final String KEY_Invitation_Confirm_Click = "Invitation_Confirm_Click";//输入邀请码后的确认

    //屏幕截屏
    public static final String Screenshot           = "Screenshot";

    /**
     * 作品详情页点赞列表-关注按钮点击
     */
    public static final String Work_LikeList_Follow_BtnClick        = "Work_LikeList_Follow_BtnClick";

    /**
     * 作品详情页点赞列表-取消关注按钮点击
     */
    public static final String Work_LikeList_NotFollow_BtnClick     = "Work_LikeList_NotFollow_BtnClick";

    /**
     * emoji 详情页删除评论时候的confirm 打点
     */
    public static final String Work_Comment_Deletecomment_Confirm = "Work_Comment_Deletecomment_Confirm_V2.9.1";

    // 实时浏览页关注按钮点击
    public static final String Work_Detail_Follow_BtnClick          = "Work_Detail_Follow_BtnClick";
    /**
     * Work_Detail_Follow_BtnClick and Work_Detail_NotFollow_BtnClick are separate strings, so
     * follow and unfollow taps are counted apart. Neither is listed in the classifier.
     */
    public static final String Work_Detail_NotFollow_BtnClick       = "Work_Detail_NotFollow_BtnClick";
    public static final String Work_MakeTheSame_BtnClick            = "Work_MakeTheSame_BtnClick";

    // VIP的打点
    public static final String Membership_Page                     = "Membership_Page";
    /**
     * This value is mostly lower case and starts with "Memberpage", so a prefix match on
     * "Membership_" does not include it.
     */
    public static final String Memberpage_banner_buttonclick       = "Memberpage_banner_buttonclick";
    public static final String Membership_Buy_BtnClick             = "Membership_Buy_BtnClick";
    public static final String Membership_ClosePage_BtnClick       = "Membership_ClosePage_BtnClick";
    public static final String Membership_Pay_Wechat               = "Membership_Pay_Wechat";
    public static final String Membership_Pay_Alipay               = "Membership_Pay_Alipay";
    public static final String Membership_PaySuccess_Window_BtnClick = "Membership_PaySuccess_Window_BtnClick";
    /**
     * Membership_PayFailed has no BtnClick suffix, and like the rest of the membership group it
     * classifies as CODE.
     */
    public static final String Membership_PayFailed = "Membership_PayFailed";

    /************* 作品图片重绘打点  ***************/
    public static final String Work_WorkImage_Palette_BtnClick  = "Work_WorkImage_Palette_BtnClick";     // 作品图片--更换颜色
    /**
     * The retry event extends the palette event's value with "_Try", so a prefix match on the
     * first value also matches this one.
     */
    public static final String Work_WorkImage_Palette_Try_BtnClick  = "Work_WorkImage_Palette_Try_BtnClick";      // 作品图片更换颜色-重试


    /************* 待分类 ***************/
    public static final String More_MyTag_BtnClick        = "More_MyTag_BtnClick";     // 我的标签点击


    /************* 视频 ***************/

    public static final String Video_Record_Configure_Error = "Video_Record_Configure_Error"; // 视频录制配置出错
    /**
     * Both configure-error values share the "_Configure_Error" suffix and differ only in their
     * first word.
     */
    public static final String Video_Play_Configure_Error = "Video_Play_Configure_Error"; // 视频播放配置出错

    // 草稿
    public static final String User_Draft_DraftEdit_BtnClick = "User_Draft_DraftEdit_BtnClick";                // 草稿点击进入编辑模式
    /**
     * This draft value starts with "Draft_", while the one above starts with "User_Draft_".
     */
    public static final String Draft_DraftEdit_QuitWithoutSave_BtnClick = "Draft_DraftEdit_QuitWithoutSave_BtnClick";  // 放弃草稿，不保存退出
    /**
     * The three CheckIn_Recheck values differ only in their last word before "_BtnClick".
     */
    public static final String CheckIn_RecheckDate_BtnClick             = "CheckIn_RecheckDate_BtnClick";
    public static final String CheckIn_RecheckConfirm_BtnClick             = "CheckIn_RecheckConfirm_BtnClick";
    public static final String CheckIn_RecheckClose_BtnClick             = "CheckIn_RecheckClose_BtnClick";

    /**
     * Explore_Tab_Feed_View is a separate string from Explore_Feed_View and Detail_Feed_View, and
     * it classifies as CODE.
     */
    public static final String Explore_CheckIn_BtnClick = "Explore_CheckIn_BtnClick";
    public static final String Explore_Tab_Feed_View = "Explore_Tab_Feed_View";                // 发现-Tab-顶层页面展示

    /**
     * Each collection kind has a pair of constants: a "_LongClick" value and a "Use_btnClick"
     * value. Quickly_Save_btnClick stands outside that pairing.
     */
    public static final String FilterCollection_LongClick       = "FilterCollection_LongClick";//滤镜长按收藏
    public static final String FilterCollectionUse_btnClick     = "FilterCollectionUse_btnClick";//滤镜的收藏使用
    public static final String TemplateCollection_LongClick     = "TemplateCollection_LongClick";//模板长按收藏
    public static final String TemplateCollectionUse_btnClick   = "TemplateCollectionUse_btnClick";//模板的收藏使用
    public static final String StickerCollection_LongClick      = "StickerCollection_LongClick";//贴纸长按收藏
    public static final String StickerCollectionUse_btnClick    = "StickerCollectionUse_btnClick";//贴纸的收藏使用
    public static final String MaterialCollection_LongClick     = "MaterialCollection_LongClick";//素材长按收藏
    public static final String MaterialCollectionUse_btnClick   = "MaterialCollectionUse_btnClick";//素材的收藏使用
    public static final String Quickly_Save_btnClick            = "Quickly_Save_btnClick";//一键保存按钮

    /**
     * These five photo-replacement values use mixed case such as "PIC" and "identity", and exact
     * comparison requires that spelling.
     */
    public static final String Photo_Course_PIC_identity_Confirm = "Photo_Course_PIC_identity_Confirm";//教程中的更换照片
    public static final String Photo_PIC_Begin_identity_Confirm  = "Photo_PIC_Begin_identity_Confirm";//模板创作中任务介绍的更换
    public static final String Photo_PIC_Plus_identity_Confirm   = "Photo_PIC_Plus_identity_Confirm";//模板创作中 左侧的加号中的更换照片
    public static final String Template_Replace_Identity_Confirm = "Template_Replace_Identity_Confirm";//模板 中的更换照片
    public static final String Template_Replace_PicChoose_Confirm = "Template_Replace_PicChoose_Confirm";//模板 中的选择照片确认

    //字体样式打点
    public static final String Photo_TextStyle_Enter             = "Photo_TextStyle_Enter";//字体样式 进入页面
    /**
     * Enter, Return and Confirm share the "Photo_TextStyle_" prefix, so all three group together
     * under a prefix match.
     */
    public static final String Photo_TextStyle_Return             = "Photo_TextStyle_Return";//字体样式 退出页面
    public static final String Photo_TextStyle_Confirm             = "Photo_TextStyle_Confirm";//字体样式 确定

    /**
     * The value contains a hyphen in "Style-Download" where the constant name has an underscore.
     * Code comparing strings must use the hyphenated form.
     */
    public static final String Paint_Style_Download_BtnClick = "Paint_Style-Download_BtnClick";     // 风格下载


    /**
     * The three Paint_ values here are not listed in getEventDataType, so each one returns CODE.
     */
    public static final String Paint_Adjust_Outline_BtnClick  = "Paint_Adjust_Outline_BtnClick";     // 调整轮廓
    public static final String Paint_Effect_BackgroundSwitch_Compare_BtnClick  = "Paint_Effect_BackgroundSwitch_Compare_BtnClick";     // 背景切换--对比
    public static final String Paint_Effect_BackgroundSwitch_Reset_BtnClick  = "Paint_Effect_BackgroundSwitch_Reset_BtnClick";     // 背景切换--复原


}
