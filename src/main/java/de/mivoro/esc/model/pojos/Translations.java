/*
 * Looks up display texts in the inherited string map and fills them in. The String-keyed get is
 * the base that every other lookup reaches, directly or through the KEYS overload. KEYS constants
 * and act codes become key names, and "%@" placeholders are replaced in order. A Date becomes a
 * relative age text in seconds, minutes, hours, days, weeks or months, and a voting type plus an
 * element selects a voting-screen label. Texts missing from the map come back as null through most
 * paths, while several voting labels turn null into an empty string.
 */
package de.mivoro.esc.model.pojos;

import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.interfaces.AbstractMap;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.util.Date;
import java.util.Locale;

public class Translations extends AbstractMap {

    @Override
    public String get(final String key, final Object... parameters) {
        String result = mMap.get(key);
        if ((result != null) && parameters != null) {
            for (Object parameter : parameters) {
                result = result.replaceFirst("%@", parameter.toString());
            }
        }
        return result;
    }

    /**
     * A null key gives an empty string, but a key missing from the map still gives null. The
     * constant's name is the map key, so renaming a KEYS constant changes which text it finds.
     */
    public final String get(final KEYS key, final Object... parameters) {
        return key == null ? "" : get(key.name(), parameters);
    }

    public final String get(final ActCode actCode) {
        return actCode == null ? "" : get(actCode.name().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Measures age as the absolute difference in whole seconds, so future dates are formatted the
     * same way as past ones. A null date, or a difference under one second, gives an empty string.
     */
    public final String get(final Date date) {
        String result = "";
        if (date == null) {
            return result;
        }
        final int diff = Math.abs((int) ((System.currentTimeMillis() - date.getTime()) / 1000));
        if (diff == 0) {
            return "";
        }
        // Relative age of the date in the largest fitting unit
        int value = diff / 60;
        // Under 60 seconds: for example, 45 seconds passes 45 to the seconds text.
        if (value <= 0) {
            result = get(KEYS.updates_posted_by_unit_second_other, diff);
        } else {
            // 60 to 119 seconds give the singular minute text, which takes no number.
            if (value == 1) {
                result = get(KEYS.updates_posted_by_unit_minute_one);
            } else {
                // Minuten
                value = value / 60;
                // Example: 600 seconds gives 10 minutes, and 10 / 60 = 0, so the minutes text gets
                // 600 / 60 = 10.
                if (value <= 0) {
                    result = get(KEYS.updates_posted_by_unit_minute_other, diff / 60);
                } else {
                    // 3600 to 7199 seconds give the singular hour text.
                    if (value == 1) {
                        result = get(KEYS.updates_posted_by_unit_hour_one);
                    } else {
                        // Stunden;
                        value = value / 24;
                        // Example: 7200 seconds gives 120 minutes, then 2 hours, and 2 / 24 = 0,
                        // so the hours text gets 2.
                        if (value <= 0) {
                            result = get(KEYS.updates_posted_by_unit_hour_other, diff / 60 / 60);
                        } else {
                            // Tage
                            if (value == 1) {
                                // 24 to 47 hours give the singular day text.
                                result = get(KEYS.updates_posted_by_unit_day_one);
                            } else {
                                // Weeks
                                value = value / 7;
                                // Example: 3 days gives 3 / 7 = 0, so the days text gets 3.
                                if (value <= 0) {
                                    result = get(KEYS.updates_posted_by_unit_day_other, diff / 60 / 60 / 24);
                                } else {
                                    // 7 to 13 days give the singular week text.
                                    if (value == 1) {
                                        result = get(KEYS.updates_posted_by_unit_week_one);
                                    } else {
                                        // Months
                                        value = value / 4;
                                        // A month here is four 7-day weeks. Example: 14 days gives
                                        // 2 weeks, and 2 / 4 = 0, so the weeks text gets 2.
                                        if (value <= 0) {
                                            result = get(KEYS.updates_posted_by_unit_week_other, diff / 60 / 60 / 24 / 7);
                                        } else {
                                            // 28 to 55 days give the singular month text.
                                            if (value == 1) {
                                                result = get(KEYS.updates_posted_by_unit_month_one);
                                            } else {
                                                // Example: 56 days gives 8 weeks, and 8 / 4 = 2 is
                                                // passed as the month count. There is no larger
                                                // unit, so 365 days shows as 52 / 4 = 13 months.
                                                result = get(KEYS.updates_posted_by_unit_month_other, diff / 60 / 60 / 24 / 7 / 4);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Selects which label get(VotingConfig.TYPE, VOTING) returns.
     */
    public enum VOTING {

        // the voting table header text
        TITLE,
        // the send SMS / call button title
        BUTTON_OK,
        // the cancel button title
        BUTTON_CANCEL,
        // the vote again text
        AGAIN_TITLE,
        // the vote again button text
        BUTTON_VOTE_AGAIN

    }


    /**
     * A null element gives an empty string. Button labels are upper-cased with the default locale
     * and turn a missing text into an empty string. TITLE and AGAIN_TITLE return the map text as
     * stored, which can be null.
     */
    public String get(final VotingConfig.TYPE type, final VOTING element) {
        if (element == null) {
            return "";
        }
        switch (element) {
            case BUTTON_VOTE_AGAIN:
                // Same key as AGAIN_TITLE, but upper-cased for the button.
                final String voteAgainText = get(KEYS.voting_table_vote_again);
                return voteAgainText == null ? "" : voteAgainText.toUpperCase();
            case BUTTON_OK:
                if (type == null) {
                    return "";
                }
                final String text;
                // All SMS types and USSD_REPLACE share the send-SMS title, CALL_SUFFIX gets the
                // call title, and any other type gets an empty label.
                switch (type) {
                    case USSD_REPLACE:
                    case SMS_KEYWORD:
                    case SMS_SUFFIX:
                    case SMS_TEXT:
                        text = get(KEYS.voting_table_send_SMS_title);
                        break;
                    case CALL_SUFFIX:
                        text = get(KEYS.voting_table_call_title);
                        break;
                    default:
                        text = null;
                        break;
                }
                return text == null ? "" : text.toUpperCase();
            // Cancel ignores the type, so it works even when the type is null.
            case BUTTON_CANCEL:
                final String cancelText = get(KEYS.voting_table_cancel_title);
                return cancelText == null ? "" : cancelText.toUpperCase();
            case TITLE:
                if (type == null) {
                    return "";
                }
                // Unlike BUTTON_OK, USSD_REPLACE has its own header text here; an unlisted type
                // returns the literal "Unknown title".
                switch (type) {
                    case USSD_REPLACE:
                        return get(KEYS.voting_table_ussd_header_text);
                    case SMS_TEXT:
                    case SMS_KEYWORD:
                    case SMS_SUFFIX:
                        return get(KEYS.voting_table_send_SMS_header_text);
                    case CALL_SUFFIX:
                        return get(KEYS.voting_table_call_header_text);
                    default:
                        return "Unknown title";
                }
            case AGAIN_TITLE:
                return get(KEYS.voting_table_vote_again);
            // Reached only by VOTING constants not listed above; each of the five current
            // constants has its own case.
            default:
                return "Unknown Type " + type.name() + " " + element.name();
        }
    }

    /**
     * Constant names are the literal map keys passed through name(), so their spelling and case
     * must match the loaded texts exactly.
     */
    public enum KEYS {
        live_result_pre1_bold_headline_text,
        live_result_pre1_headline_text,
        live_result_pre1_order,
        live_result_pre2_bold_headline_text,
        live_result_pre2_headline_text,
        live_result_pre2_order,
        live_results_fin_detail_audience_tab,
        live_results_fin_detail_jury_tab,
        live_results_fin_detail_no_details_placeholder,
        force_update_cancel,
        force_update_ok,
        force_update_text,
        home_countdown_pre_title,
        home_pre_title,
        menu_home_menulabel,
        menu_home_subtitle,
        menu_home_title,
        menu_liveupdates_menulabel,
        menu_liveupdates_subtitle,
        menu_liveupdates_title,
        menu_matchmaker_menulabel,
        menu_matchmaker_subtitle,
        menu_matchmaker_title,
        menu_merchandise_menulabel,
        menu_merchandise_subtitle,
        menu_merchandise_title,
        menu_musicshop_menulabel,
        menu_musicshop_subtitle,
        menu_musicshop_title,
        menu_participants_menulabel,
        menu_participants_subtitle,
        menu_participants_title,
        menu_privacy_menulabel,
        menu_privacy_subtitle,
        menu_privacy_title,
        menu_selfielayers_menulabel,
        menu_selfielayers_subtitle,
        menu_selfielayers_title,
        menu_settings_menulabel,
        menu_settings_subtitle,
        menu_settings_title,
        menu_termsandconditions_menulabel,
        menu_termsandconditions_subtitle,
        menu_termsandconditions_title,
        menu_updates_menulabel,
        menu_updates_subtitle,
        menu_updates_title,
        menu_webview1_menulabel,
        menu_webview1_subtitle,
        menu_webview1_title,
        menu_webview2_menulabel,
        menu_webview2_subtitle,
        menu_webview2_title,
        menu_webview3_menulabel,
        menu_webview3_subtitle,
        menu_webview3_title,
        menu_stream_title,
        menu_stream_subtitle,
        menu_stream_menulabel,
        menu_europeanvibes_title,
        menu_europeanvibes_subtitle,
        menu_europeanvibes_menulabel,
        android_action_twitter,
        at,
        au,
        az,
        ba,
        be,
        bg,
        by,
        ch,
        al,
        am,
        cy,
        cz,
        de,
        dk,
        ee,
        config_reloading_button_title,
        config_reloading_error_text,
        connection_lost,
        error,
        error_loading_webview,
        es,
        facebook_error_title,
        facebook_login_error_text,
        facebook_post_error_text,
        facebook_sign_in_button_title,
        facebook_successful_send_title,
        facebook_unlink_button_title,
        facebook_write_permission_error_text,
        fi,
        fr,
        gb,
        ge,
        general_loading_error_text,
        general_loading_error_title,
        gr,
        home_checkresult_title,
        home_countdown_days_title,
        home_countdown_final_title,
        home_countdown_hours_title,
        home_countdown_minutes_title,
        home_countdown_seconds_title,
        home_countdown_semi1_title,
        home_countdown_semi2_title,
        home_countdown_winner_title,
        home_final_title,
        home_golive_title,
        home_no_nat_feed_text,
        home_overview_title,
        home_reminder_title,
        home_semi1_title,
        home_semi2_title,
        home_showWinner_title,
        hr,
        hu,
        ie,
        il,
        is,
        it,
        licence_entry_title,
        licence_header,
        licence_title,
        live_liveshow_results_headline_text,
        live_liveshow_results_title,
        live_result_alphabetical_order,
        live_result_fin_bold_headline_text,
        live_result_fin_headline_text,
        live_result_fin_headline_text_ios_update,
        live_result_semi1_bold_headline_text,
        live_result_semi1_headline_text,
        live_result_semi2_bold_headline_text,
        live_result_semi2_headline_text,
        live_results_fin_detail_headline_text,
        live_results_green_icon_text,
        live_results_place_text,
        live_results_points_text,
        lt,
        lv,
        mc,
        md,
        me,
        mk,
        mt,
        music_shop_album_release,
        music_shop_album_release_karaoke,
        music_shop_album_songcount,
        music_shop_album_songcount_karaoke,
        music_shop_album_title,
        music_shop_album_title_karaoke,
        music_shop_buy_button,
        music_shop_description_text_and,
        music_shop_description_text_ios,
        music_shop_description_text_win,
        music_shop_event_title,
        music_shop_fb_alert_text,
        music_shop_fb_alert_title,
        music_shop_fb_share_text_and,
        music_shop_fb_share_text_ios,
        music_shop_fb_share_text_win,
        music_shop_karaoke_title,
        music_shop_loading_error_text,
        music_shop_no_button_title,
        music_shop_ok_button_title,
        music_shop_song_title,
        music_shop_twitter_alert_text,
        music_shop_twitter_alert_title,
        music_shop_twitter_share_text_and,
        music_shop_twitter_share_text_ios,
        music_shop_twitter_share_text_win,
        national_votes_title,
        nl,
        no,
        participants_all_title,
        participants_artist_content_empty,
        participants_bio_title,
        participants_buy_album_button_title,
        participants_buy_song_button_title,
        participants_composer_title,
        participants_data_title,
        participants_final_title,
        participants_lyrics_title,
        participants_remind_vote_button_title,
        participants_semi1_title,
        participants_semi2_title,
        participants_writer_title,
        pl,
        pt,
        push_notification_title,
        ro,
        rs,
        ru,
        se,
        selfie_count_separator,
        selfie_countries_title,
        selfie_flag_title,
        selfie_layer_no_permission,
        selfie_layer_no_permission_windows,
        selfie_popular_title,
        selfie_saved,
        setting_language_default_text,
        setting_language_en_text,
        setting_language_main_text,
        setting_language_main_title,
        settings_analytics_button,
        settings_appcenter_button,
        settings_analytics_title,
        settings_automatic_post_text,
        settings_automatic_post_title,
        settings_facebook_main_title,
        settings_licence_button,
        settings_licence_title,
        settings_license_button,
        settings_license_title,
        settings_twitter_button_add,
        settings_twitter_button_remove,
        settings_twitter_error_authorization,
        settings_twitter_info,
        settings_twitter_main_title,
        settings_twitter_no_accounts_text,
        settings_twitter_no_accounts_title,
        si,
        sk,
        sm,
        tr,
        tutorial_button_next,
        tutorial_button_skip,
        tutorial_header_one,
        tutorial_header_two,
        tutorial_header_three,
        tutorial_header_four,
        tutorial_content_one,
        tutorial_content_two,
        tutorial_content_three,
        tutorial_content_four,
        twitter_error_title,
        twitter_loading_access_error_text,
        twitter_post_error_text,
        twitter_retweet_error_text,
        twitter_successful_send_title,
        ua,
        updates_loading_error_text,
        updates_loading_error_title,
        updates_photos_title,
        /**
         * Most updates_posted_by_unit keys are read by get(Date): the one forms take no number,
         * while the other forms receive the count for the "%@" placeholder.
         */
        updates_posted_by_unit_day_one,
        updates_posted_by_unit_day_other,
        updates_posted_by_unit_hour_one,
        updates_posted_by_unit_hour_other,
        updates_posted_by_unit_minute_one,
        updates_posted_by_unit_minute_other,
        updates_posted_by_unit_month_one,
        updates_posted_by_unit_month_other,
        updates_posted_by_unit_second_one,
        updates_posted_by_unit_second_other,
        updates_posted_by_unit_week_one,
        updates_posted_by_unit_week_other,
        updates_posted_by_unit_year_one,
        updates_posted_by_unit_year_other,
        updates_stories_title,
        updates_videos_title,
        vote_reached_limit_ok,
        voting_exceeded_error_text,
        voting_exceeded_error_title,
        /**
         * The voting_table call, cancel, send_SMS, ussd and vote_again keys feed
         * get(VotingConfig.TYPE, VOTING).
         */
        voting_table_call_header_text,
        voting_table_call_title,
        voting_table_cancel_title,
        voting_table_header_favorite_text,
        voting_table_header_terms_text,
        voting_table_header_text,
        voting_table_not_allowed_text_fin,
        voting_table_not_allowed_text_pre,
        voting_table_not_allowed_text_sf1,
        voting_table_not_allowed_text_sf2,
        voting_table_not_allowed_title,
        voting_table_send_SMS_header_text,
        voting_table_send_SMS_title,
        voting_table_ussd_header_text,
        voting_table_vote_again,
        voting_table_vote_button_title,
        winner_congratulate_text,
        winner_fb_share_text,
        winner_screen_text,
        europeanvibes_round,
        europeanvibes_title,
        europeanvibes_vote,
        europeanvibes_voted_nextround,
        europeanvibes_voted_nextround_another,
        europeanvibes_voted,
        europeanvibes_voted_another,
        europeanvibes_vote_popup,
        europeanvibes_vote_popup_vote,
        europeanvibes_vote_popup_cancel,
        europeanvibes_tutorial_header_one,
        europeanvibes_tutorial_header_two,
        europeanvibes_tutorial_header_three,
        menu_pre_title,
        menu_pre,
        menu_pre_menulabel,
        menu_lightify_title,
        menu_lightify_subtitle,
        menu_lightify_menulabel
    }

}
