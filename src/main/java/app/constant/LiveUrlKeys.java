/*
 * Pairs URL config keys with default URLs: each UrlKeys entry has a DefaultUrls entry named after
 * it, in the same order. LiveParamKeys names id parameters for live, room, game and group. The
 * four reserved interfaces are empty.
 */
package app.constant;

public interface LiveUrlKeys {

    interface LiveParamKeys {
        String PARAM_LIVE_ID = "param_live_id";

        String PARAM_ROOM_ID = "param_room_id";

        String PARAM_GAME_ID = "param_game_id";

        String PARAM_GROUP_ID = "param_group_id";
    }

    interface UrlKeys {
        String LIVE_REWARD = "live_reward";

        String LIVE_INTIMACY_RULE_URL = "live_intimacy_rule_url";

        String JYM_BUYER = "jym_buyer";

        String JYM_INBOX = "jym_inbox";
    }

    interface DefaultUrls {

        /**
         * Constants hold full URLs; the two redirect ones carry a percent-encoded target in their
         * url query parameter, so edit it in encoded form.
         */
        String DEFAULT_LIVE_REWARD_URL = "https://render.portal.example/p/q/1d41c3c5359ba4a4/portal.html";

        String DEFAULT_LIVE_INTIMACY_RULE_URL = "https://play.web.portal.example/liveFans/relation/rules?page_name=live_fans_guideline&extra_ba_anim=true&extra_ba_mode=32&launchMode=32";

        String DEFAULT_JYM_BUYER_REDIRECT_URL = "http://web.portal.example/share?pageType=jym_trade&url=https%3A%2F%2Fm.trade.example%2Forder%2Flist%2Fbuyer";

        String DEFAULT_JYM_INBOX_REDIRECT_URL = "http://web.portal.example/share?pageType=jym_trade&url=https%3A%2F%2Fm.trade.example%2Fmessage%2Finbox%3FisHideActivity%3D1";
    }

    interface LiveReservedKeys {

    }

    interface LiveReservedPages {

    }

    interface LiveReservedMessages {

    }

    interface LiveReservedArgs {

    }
}
