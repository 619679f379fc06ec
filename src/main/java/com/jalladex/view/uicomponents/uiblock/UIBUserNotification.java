/*
 * Renders one notification row: avatar, unread dot, message text, and a bottom line with a tinted
 * category icon and text. The message is built in one of two ways. For type 301, or when
 * display_text_data is empty, the text is truncated and its first line is colored and bolded.
 * Otherwise each key of display_text_data is substituted into display_text, the ranges of the
 * inserted values are tracked, and those ranges are colored once the message is clipped.
 * applyParams derives unread state, icon, bottom text, colors and fonts from the notification,
 * falling back to empty values when it is null.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.utils.RETimeFormatter;

import app.format.FontUtils;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tuple.SimplePair;

public class UIBUserNotification extends AbstractUIB<UIBUserNotification.Params> {
    
    /**
     * Character limits: 24 for each substituted value, 128 for the whole message as shown in this
     * row; the public getUserNotificationText applies no overall limit.
     */
    public final static int NOTIFICATION_MESSAGE_VAR_MAX_CHARS_LENGTH   = 24;
    public final static int NOTIFICATION_MESSAGE_MAX_CHARS_LENGTH       = 128;
    
    private AbstractWebImageView avatarImageView;
    private View                 unreadDotView;
    private TextView             messageTextView;
    private ViewWithFlatScaledBackground bottomIconView;
    private TextView             bottomTextView;
   
    public UIBUserNotification(@NonNull Context _context) {
        super(_context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uibUserNotification;
    }
    
    @Override
    protected void initView(View _view) {
        avatarImageView = _view.findViewById(ResourceIds.userNotificationAvatar);
        unreadDotView   = _view.findViewById(ResourceIds.userNotificationUnreadDot);
        messageTextView = _view.findViewById(ResourceIds.userNotificationMessage);
        bottomIconView  = _view.findViewById(ResourceIds.userNotificationBottomIcon);
        bottomTextView  = _view.findViewById(ResourceIds.userNotificationBottomText);
    }
    
    @NonNull
    private static String applyReplacementKey(@NonNull String _notificationString, @NonNull Map<String, String> _replacements, @NonNull String _replacementKey, @NonNull List<SimplePair<Integer, Integer>> _pairsToHighlight) {
        String replacement = CommonUtils.truncateWithEllipsis(_replacements.get(_replacementKey), NOTIFICATION_MESSAGE_VAR_MAX_CHARS_LENGTH);
        
        int delta;
        int replacementIndex = _notificationString.indexOf(_replacementKey); // String.replaceFirst supports Regex patterns (wildcards), so the replaceFirst argument must be escaped...
        while (replacementIndex >= 0) {
            int replacementIndexEnd = replacementIndex + _replacementKey.length();
            // Length change caused by this substitution, value length minus key length; negative
            // when the value is shorter than the key.
            delta = replacement.length() + replacementIndex - replacementIndexEnd;
            _pairsToHighlight.add(new SimplePair<>(replacementIndex, replacementIndex + replacement.length()));
            _notificationString = _notificationString.replaceFirst(Pattern.quote(_replacementKey), Matcher.quoteReplacement(replacement));
            
            //1. adjust all the indexes already added
            if (delta != 0) {
                // Ranges recorded for earlier keys that lie past the old key end move with the
                // text: with a delta of -4, a range at (20,25) becomes (16,21); the range just
                // added starts before the old end and stays put.
                for (SimplePair<Integer, Integer> previousIndexesPair : _pairsToHighlight) {
                    int firstIndex = previousIndexesPair.getFirst();
                    int secondIndex = previousIndexesPair.getSecond();
                    if (firstIndex >= replacementIndexEnd) { // pair placed after the replaced key, shift it by the length delta
                        previousIndexesPair.setFirst (firstIndex  + delta);
                        previousIndexesPair.setSecond(secondIndex + delta);
                    }
                }
            }
            
            //2. find the next occurrence of this replacer and add it
            replacementIndex = _notificationString.indexOf(_replacementKey, replacementIndex + replacement.length());
        }
        
        return _notificationString;
    }
    
    /**
     * Does nothing when no limit is given or the text already fits. Otherwise ranges starting at
     * or past the limit are dropped and ranges crossing it are cut there, then the text itself is
     * truncated; with a limit of 128, (120,135) becomes (120,128) and (130,140) is removed.
     */
    private static String clipHighightOccurrences(@NonNull String _notificationStringHighlighted, @NonNull List<SimplePair<Integer, Integer>> _pairsToHighlight, @Nullable Integer _maxCharsLength) {
        if (_maxCharsLength != null && _maxCharsLength < _notificationStringHighlighted.length()) {
            for (Iterator<SimplePair<Integer, Integer>> pairsToHighlightIterator = _pairsToHighlight.iterator(); pairsToHighlightIterator.hasNext();) {
                SimplePair<Integer, Integer> pair = pairsToHighlightIterator.next();
                int firstCharPosition   = pair.getFirst();
                int lastCharPosition    = pair.getSecond();
                if (firstCharPosition >= _maxCharsLength) { // pair starts after the end, so remove this pair
                    pairsToHighlightIterator.remove();
                    continue;
                    
                } else if (lastCharPosition >= _maxCharsLength) {
                    pair.setSecond(_maxCharsLength); // end the pair at the clipping point
                }
            }
            
            _notificationStringHighlighted = CommonUtils.truncateWithEllipsis(_notificationStringHighlighted, _maxCharsLength);
        }
        
        return _notificationStringHighlighted;
    }
    
    /**
     * Looks up the category by notification_type; a missing map, notification or category leaves
     * null, for which the overload below returns a bundled drawable URL chosen by the unread flag.
     */
    private static String getUserNotificationEntryIconUrl(@Nullable Map<Integer, UserNotificationCategory> _notificationCategoriesMap, @Nullable UserNotification _userNotification, boolean _isUnread) {
        UserNotificationCategory userNotificationCategory = null;
        if (_notificationCategoriesMap != null && _userNotification != null) {
            userNotificationCategory = _notificationCategoriesMap.get(_userNotification.notification_type);
        }
        
        return getUserNotificationEntryIconUrl(userNotificationCategory, _isUnread);
    }
    
    /**
     * Public entry that always uses the unread text color and passes no length limit, unlike the
     * row itself, which caps at 128.
     */
    @NonNull
    public static CharSequence getUserNotificationText(@NonNull Context _context, @NonNull UserNotification _userNotification) {
        @ColorInt int textColor = UiUtils.getColor(_context, ColorIds.notificationTextUnread);
        return getUserNotificationText(_userNotification, textColor);
    }
    
    @NonNull
    private static CharSequence getUserNotificationText(@NonNull UserNotification _userNotification, @ColorInt int _textColor) {
        return getUserNotificationText(_userNotification, _textColor, null);
    }
    
    /**
     * Type 301 is routed to its own formatting whatever its display_text_data holds; every other
     * type goes through the regular path.
     */
    @NonNull
    private static CharSequence getUserNotificationText(@NonNull UserNotification _userNotification, @ColorInt int _textColor, @Nullable Integer _maxCharsLength) {
        if (_userNotification.notification_type == 301) {
            return getUserNotificationTextForType301(_userNotification, _textColor, _maxCharsLength);
        }
        
        return getUserNotificationTextRegular(_userNotification, _textColor, _maxCharsLength);
    }
    
    /**
     * With no replacement keys there are no marked values, so the first line is emphasized
     * instead. Otherwise the keys are applied one after another to the running string, sharing one
     * range list, which is clipped and then passed with the color to UiUtils.highlightRanges.
     */
    @NonNull
    private static CharSequence getUserNotificationTextRegular(@NonNull UserNotification _userNotification, @ColorInt int _textColor, @Nullable Integer _maxCharsLength) {
        String initialTextWithReplacements = _userNotification.display_text;
        Set<String> replacementKeys = _userNotification.display_text_data.keySet();
        if (replacementKeys.isEmpty()) {
            return getUserNotificationTextForFirstLineHighlighted(initialTextWithReplacements, _textColor, _maxCharsLength);
        }
        
        List<SimplePair<Integer, Integer>> pairsToHighlight = new ArrayList<>();
        for (String replacementKey : replacementKeys) {
            initialTextWithReplacements = applyReplacementKey(initialTextWithReplacements, _userNotification.display_text_data, replacementKey, pairsToHighlight);
        }
        
        // clip parts of the initialTextWithReplacements if too long
        initialTextWithReplacements = clipHighightOccurrences(initialTextWithReplacements, pairsToHighlight, _maxCharsLength);
        
        return UiUtils.highlightRanges(initialTextWithReplacements, _textColor, pairsToHighlight);
    }
    
    @NonNull
    private static CharSequence getUserNotificationTextForType301(@NonNull UserNotification _userNotification, @ColorInt int _textColor, @Nullable Integer _maxCharsLength) {
        // replaceAll matches non-overlapping pairs, so a run of three newlines becomes two, not
        // one.
        String temp = _userNotification.display_text.replaceAll("\n\n", "\n"); // collapse empty lines
        return getUserNotificationTextForFirstLineHighlighted(temp, _textColor, _maxCharsLength);
    }
    
    /**
     * Searching for the line break only after truncation keeps the emphasized range inside the
     * shortened text: with no newline the whole text is emphasized, otherwise the characters up to
     * the first newline.
     */
    @NonNull
    private static CharSequence getUserNotificationTextForFirstLineHighlighted(@NonNull String _string, @ColorInt int _textColor, @Nullable Integer _maxCharsLength) {
        String initialTextWithReplacements = CommonUtils.truncateWithEllipsis(_string, _maxCharsLength); // clip parts of the initial text if too long
        
        final int firstBreakLineIndex = initialTextWithReplacements.indexOf("\n");
        int postitionEndHighlight = (firstBreakLineIndex < 0) ? initialTextWithReplacements.length() : firstBreakLineIndex;
        
        return UiUtils.colorAndBoldRange(initialTextWithReplacements, _textColor, 0, postitionEndHighlight);
    }
    
    /**
     * With no category the bundled active or inactive drawable is used; with a category its active
     * URL serves unread rows and its inactive URL read rows.
     */
    public static String getUserNotificationEntryIconUrl(@Nullable UserNotificationCategory _userNotificationCategory, boolean _isUnread) {
        if (_userNotificationCategory == null) {
            return ImageUtils.getDrawableUrl(_isUnread ? DrawableIds.notificationCategoryActive : DrawableIds.notificationCategoryInactive);
        }
        
        return _isUnread ? _userNotificationCategory.active_icon_url : _userNotificationCategory.inactive_icon_url;
    }
    
    @Override
    protected void applyParams(@NonNull Params _params) {
        super.applyParams(_params);
        
        Map<Integer, UserNotificationCategory> notificationCategoriesMap = _params.notificationCategoriesMap;
        UserNotification userNotification = _params.userNotification;
        
            // Defaults for a null notification: empty avatar and icon URLs, empty bottom text and
            // read state, so the dot is hidden and the read colors apply.
            String  userNotificationAvatarUrl   = "";
            String  iconUrl = "";
            String  bottomText = "";
            boolean isUnread = false;
            
            if (userNotification != null) {
                // Only the first image's thumbnail serves as avatar; an empty image list keeps the
                // empty URL.
                userNotificationAvatarUrl   = userNotification.image_list.isEmpty() ? "" : userNotification.image_list.get(0).thumb_url;
                // A read_at_epoch of -1 marks the notification as unread.
                isUnread                    = userNotification.read_at_epoch == -1;
                boolean showSetting         = false;
                boolean isNotificationCoreCampusNewsPreferenceDisabled = false;
                // For type 301, extra_obj_id picks the bottom line: 1 adds the campus news setting
                // text, 0 the disabled text; other values and other types show only the time.
                if (userNotification.notification_type == 301) {
                    showSetting = userNotification.extra_obj_id == 1;
                    isNotificationCoreCampusNewsPreferenceDisabled = userNotification.extra_obj_id == 0;
                }
                
                if (isNotificationCoreCampusNewsPreferenceDisabled) {
                    // In the disabled case the icon is always the unread variant, whatever the
                    // read state.
                    iconUrl         = getUserNotificationEntryIconUrl(notificationCategoriesMap, userNotification, true);
                    bottomText      = context.getString(ResourceIds2.campusNewsDisabled);
                } else {
                    iconUrl         = getUserNotificationEntryIconUrl(notificationCategoriesMap, userNotification, isUnread);
                    bottomText      = showSetting ? context.getString(ResourceIds2.campusNewsSetting) : "";
                }
                    // The relative time from content_updated_time_epoch, read as seconds, is
                    // appended after any setting or disabled text whenever a notification is
                    // present.
                    bottomText      += RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(userNotification.content_updated_time_epoch));
            }
            
            // This one color drives the message's highlighted spans and the whole message
            // TextView, and for read rows also the bottom text and icon.
            int textBlackColor      = UiUtils.getColor(context, isUnread ? ColorIds.notificationTextUnread : ColorIds.notificationTextRead);
            CharSequence textStyle;
            if (userNotification == null) {
                textStyle = "";
            } else {
                textStyle = getUserNotificationText(userNotification, textBlackColor, UIBUserNotification.NOTIFICATION_MESSAGE_MAX_CHARS_LENGTH);
            }
            
            int             bottomTextColor;
            final Typeface  bottomTextFont;
            // Unread type-301 rows with extra_obj_id 1 or 0 get the campus news color in bold;
            // other unread rows get the unread bottom color in regular weight; read rows reuse the
            // message color in regular weight.
            if (isUnread) {
                if (userNotification != null && userNotification.notification_type == 301) {
                    if (userNotification.extra_obj_id == 1 || userNotification.extra_obj_id == 0) {
                        bottomTextColor = UiUtils.getColor(context, ColorIds.notificationBottomTextCampusNews);
                        bottomTextFont  = FontUtils.getBoldTypeface(context);
                    } else {
                        bottomTextColor = UiUtils.getColor(context, ColorIds.notificationBottomTextUnread);
                        bottomTextFont  = FontUtils.getRegularTypeface(context);
                    }
                }
                else {
                    bottomTextColor = UiUtils.getColor(context, ColorIds.notificationBottomTextUnread);
                    bottomTextFont  = FontUtils.getRegularTypeface(context);
                }
                
            } else {
                bottomTextColor     = textBlackColor;
                bottomTextFont      = FontUtils.getRegularTypeface(context);
            }
    
            avatarImageView     .setBitmapUrl   (userNotificationAvatarUrl);
            unreadDotView       .setVisibility  (isUnread ? View.VISIBLE : View.GONE);
            messageTextView     .setTextColor   (textBlackColor);
            messageTextView     .setText        (textStyle);
            // The icon is tinted with the bottom text color before its image is loaded from
            // iconUrl.
            bottomIconView      .setAllPaintColors(bottomTextColor);
            ImageUtils          .loadImage      (context, bottomIconView, iconUrl, false);
            bottomTextView      .setText        (bottomText);
            bottomTextView      .setTextColor   (bottomTextColor);
            bottomTextView      .setTypeface    (bottomTextFont);
        
    }
    
    /**
     * Both fields are optional and set through chainable setters; a null notification yields the
     * blank row set up in applyParams, and a null map makes every row use the bundled icons.
     */
    public static class Params extends AbstractUIBParams<UIBUserNotification> {
        @Nullable
        private UserNotification userNotification;
        @Nullable
        private Map<Integer, UserNotificationCategory> notificationCategoriesMap;
        
        public Params(@NonNull Context _context) {
            super(_context);
        }
        
        public Params setUserNotification(@Nullable UserNotification _userNotification) {
            userNotification = _userNotification;
            return this;
        }
        
        public Params setNotificationCategoriesMap(@Nullable Map<Integer, UserNotificationCategory> _notificationCategoriesMap) {
            notificationCategoriesMap = _notificationCategoriesMap;
            return this;
        }
        
        
    }
    
   
}
