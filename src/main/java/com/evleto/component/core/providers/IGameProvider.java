/*
 * An ARouter service interface for the game module. It holds route paths, event names, bundle keys
 * and game type codes, and declares one method, initProcess, that implementations must supply.
 */
package com.evleto.component.core.providers;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IGameProvider extends IProvider {

    String ROUTER_PROVIDER = "/game/provider";

    /**
     * 开始游戏
     */
    String ROUTER_GAME_START = "/game/start";


    String EVENT_START_GAME = "start_game_loading";
    String EVENT_TO_LEARN = "event_to_learn";

    String BUNDLE_GAME_COURSE_ID = "BUNDLE_GAME_COURSE_ID";
    String BUNDLE_GAME_CLASS_ID = "BUNDLE_GAME_CLASS_ID";
    String BUNDLE_GAME_TYPE = "BUNDLE_GAME_TYPE";

    String GAME_TYPE_REPEAT = "REPEAT"; // 上一个进来后，再返回去。
    String GAME_TYPE_NORMAL = "NORMAL"; // 原先的
    String GAME_TYPE_BOBBY = "BOBBY"; // 大白的


    void initProcess();
}
