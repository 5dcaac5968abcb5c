/*
 * Collects the Rx subscriptions that subclasses create in execute. cancelSubscriptionTask
 * unsubscribes each one still active. The list is never cleared, so repeated executes keep adding
 * entries.
 */
package com.jalberen.utils.upload.imp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/***
 * 类描述: subscription 帮助的handler，主要是来控制onDestory的问题
 */
public abstract class BaseSubscriptionHandler {

    private List<Subscription> subscriptions = new ArrayList<>();

    protected void cancelSubscriptionTask() {
        if(subscriptions == null || subscriptions.isEmpty()) {
            return;
        }

        for(Subscription subscription : subscriptions) {

            // Null or already finished entries are skipped.
            if(subscription == null || subscription.isUnsubscribed()) {
                continue;
            }
            subscription.unsubscribe();
        }
    }

    protected void addSubscriptionTask(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
