/*
 * Supplies the rule framework with its background executor and JSON parser. Tasks are run or
 * delayed through TaskExecutor, and rules are parsed by a Gson instance that reads only @Expose
 * fields and builds every PrivacyRule through PrivacyRule's own deserializer.
 */
package com.r2.diablo.oneprivacy.proxy.rules;

import com.google.gson.Gson;
import com.r2.diablo.oneprivacy.config.Executor;
import com.r2.diablo.oneprivacy.config.JsonParser;
import com.r2.diablo.oneprivacy.config.RuleAppBase;
import com.r2.diablo.oneprivacy.config.RulesGsonParser;

import java.util.concurrent.ScheduledFuture;

import app.thread.TaskExecutor;

public class PrivacyAppBase extends RuleAppBase {

    @Override
    public Executor getExecutor() {
        // Each call returns a new adapter. executeTask hands the task straight to TaskExecutor,
        // while scheduleTask delays it by the given amount and returns the future so the caller
        // can cancel it.
        return new Executor() {
            @Override
            public void executeTask(Runnable runnable) {
                TaskExecutor.execute(runnable);
            }

            @Override
            public ScheduledFuture<?> scheduleTask(long delay, Runnable runnable) {
                return TaskExecutor.scheduleDelayed(delay, runnable);
            }
        };
    }

    @Override
    public JsonParser getJsonParser() {
        return new RulesGsonParser() {
            @Override
            public Gson buildGson() {
                // Registering the PrivacyRule adapter routes every PrivacyRule in the config
                // through PrivacyRuleGsonDeserializer, which also fills ruleApiInfo from the api
                // string.
                return new Gson()
                        .newBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeAdapter(PrivacyRule.class, new PrivacyRule.PrivacyRuleGsonDeserializer())
                        .create();
            }
        };
    }
}
