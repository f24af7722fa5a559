package im.getsocial.sdk.UI;

/**
 * This class defines names of parameter that can be used for
 * look and feel customization.
 */
public final class Property {

    /**
     * The Window.
     */
    public static final String WINDOW = "window";
    /**
     * The Float.
     */
    public static final String FLOAT = "float";
    /**
     * The Modal.
     */
    public static final String MODAL = "modal";
    /**
     * The Content.
     */
    public static final String CONTENT = "content";
    /**
     * The Overscroll.
     */
    public static final String OVERSCROLL = "overscroll";
    /**
     * The List item odd.
     */
    public static final String LIST_ITEM_ODD = "listItemOdd";
    /**
     * The List item even.
     */
    public static final String LIST_ITEM_EVEN = "listItemEven";
    /**
     * The List item unread.
     */
    public static final String LIST_ITEM_UNREAD = "listItemUnread";
    /**
     * The List item read.
     */
    public static final String LIST_ITEM_READ = "listItemRead";
    /**
     * The Loading indicator.
     */
    public static final String LOADING_INDICATOR = "loadingIndicator";
    /**
     * The Badge.
     */
    public static final String BADGE = "badge";
    /**
     * The Game badge.
     */
    public static final String GAME_BADGE = "gameBadge";
    /**
     * The Divider.
     */
    public static final String DIVIDER = "divider";
    /**
     * The Tick icon.
     */
    public static final String TICK_ICON = "tickIcon";
    /**
     * The Entity name.
     */
    public static final String ENTITY_NAME = "entity";
    /**
     * The Timestamp.
     */
    public static final String TIMESTAMP = "timestamp";
    /**
     * The Content margin left.
     */
    public static final String CONTENT_MARGIN_LEFT = "contentMarginLeft";
    /**
     * The Content margin right.
     */
    public static final String CONTENT_MARGIN_RIGHT = "contentMarginRight";
    /**
     * The Content margin top.
     */
    public static final String CONTENT_MARGIN_TOP = "contentMarginTop";
    /**
     * The Content margin bottom.
     */
    public static final String CONTENT_MARGIN_BOTTOM = "contentMarginBottom";
    /**
     * The Avatar border color.
     */
    public static final String AVATAR_BORDER_COLOR = "avatarBorderColor";
    /**
     * The Avatar border size.
     */
    public static final String AVATAR_BORDER_SIZE = "avatarBorderSize";
    /**
     * The Avatar radius.
     */
    public static final String AVATAR_RADIUS = "avatarRadius";
    /**
     * The Default avatar.
     */
    public static final String DEFAULT_AVATAR = "defaultAvatar";
    /**
     * The Tooltip.
     */
    public static final String TOOLTIP = "tooltip";
    /**
     * The Follow icon.
     */
    public static final String FOLLOW_ICON = "followIcon";
    /**
     * The Followed icon.
     */
    public static final String FOLLOWED_ICON = "followedIcon";
    /**
     * The Load more button normal.
     */
    public static final String LOAD_MORE_BUTTON_NORMAL = "loadMoreButtonNormal";
    /**
     * The Load more button pressed.
     */
    public static final String LOAD_MORE_BUTTON_PRESSED = "loadMoreButtonPressed";
    /**
     * The Like normal.
     */
    public static final String LIKE_NORMAL = "likeNormal";
    /**
     * The Like selected.
     */
    public static final String LIKE_SELECTED = "likeSelected";

    /**
     * The Profile start chat.
     */
    public static final String PROFILE_START_CHAT = "profileStartChat";
    /**
     * The Profile follow.
     */
    public static final String PROFILE_FOLLOW = "profileFollow";
    /**
     * The Profile following.
     */
    public static final String PROFILE_FOLLOWING = "profileFollowing";
    /**
     * The Profile upload.
     */
    public static final String PROFILE_UPLOAD = "profileUpload";

    /**
     * The Segment selected.
     */
    public static final String SEGMENT_SELECTED = "segmentSelected";
    /**
     * The Segment normal.
     */
    public static final String SEGMENT_NORMAL = "segmentNormal";
    /**
     * The Segmented control border color.
     */
    public static final String SEGMENTED_CONTROL_BORDER_COLOR = "segmentedControlBorderColor";
    /**
     * The Segmented control border size.
     */
    public static final String SEGMENTED_CONTROL_BORDER_SIZE = "segmentedControlBorderSize";
    /**
     * The Segmented control radius.
     */
    public static final String SEGMENTED_CONTROL_RADIUS = "segmentedControlBorderRadius";

    /**
     * The Placeholder content.
     */
    public static final String PLACEHOLDER_CONTENT = "placeholderContent";
    /**
     * The Error icon.
     */
    public static final String ERROR_ICON = "errorIcon";
    /**
     * The Placeholder network.
     */
    public static final String PLACEHOLDER_NETWORK = "placeholderNetwork";

    /**
     * The Activity call to action.
     */
    public static final String ACTIVITY_CALL_TO_ACTION = "activityCallToAction";
    /**
     * The Activity image ratio.
     */
    public static final String ACTIVITY_IMAGE_RATIO = "activityImageRatio";
    /**
     * The Placeholder activity image.
     */
    public static final String PLACEHOLDER_ACTIVITY_IMAGE = "placeholderActivityImage";
    /**
     * The Activity call to action button normal.
     */
    public static final String ACTIVITY_CALL_TO_ACTION_BUTTON_NORMAL = "activityCallToActionButtonNormal";
    /**
     * The Activity call to action button pressed.
     */
    public static final String ACTIVITY_CALL_TO_ACTION_BUTTON_PRESSED = "activityCallToActionButtonPressed";

    /**
     * The Input field.
     */
    public static final String INPUT_FIELD = "inputField";
    /**
     * The Input field border color.
     */
    public static final String INPUT_FIELD_BORDER_COLOR = "inputFieldBorderColor";
    /**
     * The Input field border size.
     */
    public static final String INPUT_FIELD_BORDER_SIZE = "inputFieldBorderSize";
    /**
     * The Input field radius.
     */
    public static final String INPUT_FIELD_RADIUS = "inputFieldRadius";

    /**
     * The Header.
     */
    public static final String HEADER = "header";
    /**
     * The Title margin top.
     */
    public static final String TITLE_MARGIN_TOP = "titleMarginTop";
    /**
     * The Back button normal.
     */
    public static final String BACK_BUTTON_NORMAL = "backButtonNormal";
    /**
     * The Back button pressed.
     */
    public static final String BACK_BUTTON_PRESSED = "backButtonPressed";
    /**
     * The Back button margin left.
     */
    public static final String BACK_BUTTON_MARGIN_LEFT = "backButtonMarginLeft";
    /**
     * The Back button margin top.
     */
    public static final String BACK_BUTTON_MARGIN_TOP = "backButtonMarginTop";
    /**
     * The Close button normal.
     */
    public static final String CLOSE_BUTTON_NORMAL = "closeButtonNormal";
    /**
     * The Close button pressed.
     */
    public static final String CLOSE_BUTTON_PRESSED = "closeButtonPressed";
    /**
     * The Close button margin right.
     */
    public static final String CLOSE_BUTTON_MARGIN_RIGHT = "closeButtonMarginRight";
    /**
     * The Close button margin top.
     */
    public static final String CLOSE_BUTTON_MARGIN_TOP = "closeButtonMarginTop";

    /**
     * The Placeholder title.
     */
    public static final String PLACEHOLDER_TITLE = "placeholderTitle";
    /**
     * The Placeholder activity.
     */
    public static final String PLACEHOLDER_ACTIVITY = "placeholderActivity";
    /**
     * The Placeholder chat.
     */
    public static final String PLACEHOLDER_CHAT = "placeholderChat";
    /**
     * The Placeholder chat group avatar.
     */
    public static final String PLACEHOLDER_CHAT_GROUP_AVATAR = "placeholderChatGroupAvatar";
    /**
     * The Image chooser placeholder.
     */
    public static final String IMAGE_CHOOSER_PLACEHOLDER = "imageChoosePlaceholder";
    /**
     * The Image chooser camera.
     */
    public static final String IMAGE_CHOOSER_CAMERA = "imageChooserCamera";
    /**
     * The Image chooser screenshot.
     */
    public static final String IMAGE_CHOOSER_SCREENSHOT = "imageChooserScreenshot";
    /**
     * The Take picture change camera.
     */
    public static final String TAKE_PICTURE_CHANGE_CAMERA = "takePictureChangeCamera";
    /**
     * The Facebook button.
     */
    public static final String BUTTON_FACEBOOK = "buttonFacebook";
    /**
     * The Invite friends button normal.
     */
    public static final String INVITE_FRIENDS_BUTTON_NORMAL = "inviteFriendsButtonNormal";
    /**
     * The Invite friends button pressed.
     */
    public static final String INVITE_FRIENDS_BUTTON_PRESSED = "inviteFriendsButtonPressed";
    /**
     * Close button on top of facebook invite modal UI
     */
    public static final String BUTTON_CLOSE_FACEBOOK_INVITE = "buttonCloseFacebookInvite";
    /**
     * Close button on top of action with image modal UI
     */
    public static final String BUTTON_CLOSE_IMAGE_OVERLAY = "buttonCloseImageOverlay";
    /**
     * The Call to action.
     */
    public static final String CALL_TO_ACTION = "callToAction";
    /**
     * The Link.
     */
    public static final String LINK = "link";
    /**
     * The Close image.
     */
    public static final String CLOSE_IMAGE = "closeImage";
    /**
     * Vertical offset of the call to action text, normal state
     */
    public static final String CALL_TO_ACTION_TEXT_Y_OFFSET_NORMAL = "callToActionTextYOffsetNormal";

    /**
     * Vertical offset of the call to action text, pressed state
     */
    public static final String CALL_TO_ACTION_TEXT_Y_OFFSET_PRESSED = "callToActionTextYOffsetPressed";

    /**
     * The Post button normal.
     */
    public static final String POST_BUTTON_NORMAL = "postButtonNormal";
    /**
     * The Post button pressed.
     */
    public static final String POST_BUTTON_PRESSED = "postButtonPressed";

    /**
     * The Camera icon edit text.
     */
    public static final String CAMERA_ICON_EDITTEXT = "cameraIconEditText";
    /**
     * The User icon.
     */
    public static final String USER_ICON = "userIcon";
    /**
     * The Email icon.
     */
    public static final String EMAIL_ICON = "emailIcon";
    /**
     * The Password icon.
     */
    public static final String PASSWORD_ICON = "passwordIcon";
    /**
     * The Hint.
     */
    public static final String HINT = "hint";
    /**
     * The Notification icon follow.
     */
    public static final String NOTIFICATION_ICON_FOLLOW = "notificationIconFollow";
    /**
     * The Notification icon comment.
     */
    public static final String NOTIFICATION_ICON_COMMENT = "notificationIconComment";
    /**
     * The Notification icon like.
     */
    public static final String NOTIFICATION_ICON_LIKE = "notificationIconLike";

    /**
     * The My chat normal.
     */
    public static final String MY_CHAT_NORMAL = "myChatNormal";
    /**
     * The My chat pressed.
     */
    public static final String MY_CHAT_PRESSED = "myChatPressed";
    /**
     * The Their chat normal.
     */
    public static final String THEIR_CHAT_NORMAL = "theirChatNormal";
    /**
     * The Their chat pressed.
     */
    public static final String THEIR_CHAT_PRESSED = "theirChatPressed";

    /**
     * If true chat migration feature would be triggered
     */
    public static final String ENABLE_CHAT_MIGRATION = "enableChatMigration";

    /**
     * Default invite provider
     */
    public static final String DEFAULT_INVITE_PROVIDER = "defaultInviteProvider";

    /**
     * The start chat button normal.
     */
    public static final String START_CHAT_BUTTON_NORMAL = "startChatButtonNormal";
    /**
     * The start chat button pressed.
     */
    public static final String START_CHAT_BUTTON_PRESSED = "startChatButtonPressed";

    /**
     * Checked button of add participants
     */
    public static final String ADD_PARTICIPANT_CHECKED = "addParticipantChecked";


    /**
     * unChecked button of add participants
     */
    public static final String ADD_PARTICIPANT_UNCHECKED = "addParticipantUnchecked";

    /**
     * disabled button of add participants
     */
    public static final String ADD_PARTICIPANT_DISABLED = "addParticipantDisabled";

    /**
     * Invite friends header button colored icon
     */
    public static final String ICON_INVITE_FRIENDS_COLORED = "iconInviteFriendsColored";
    /**
     * Invite friends header button white icon
     */
    public static final String ICON_INVITE_FRIENDS_WHITE = "iconInviteFriendsWhite";

    /**
     * Add participants in start chat screen
     */
    public static final String ADD_PARTICIPANTS = "addParticipants";
}
