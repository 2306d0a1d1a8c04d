/*
 * Keeps a local queue of promoted ad items for one ad slot and tops it up from the SDK's
 * ExchangeDataService asynchronously. The constructor configures the service and starts the first
 * request. Each getNext call starts another request when the queue is running low, then takes the
 * head of the queue. The asynchronous callback appends results to the same UmengAds queue that
 * getNext reads from.
 */
package com.dormevio.zhiyue.android.utils.umeng;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.umeng.newxp.Promoter;
import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

import java.util.List;

/**
 * 友盟广告
 */
public class UmengAdFetcher {


    final ExchangeDataService service;
    final Context context;

    UmengAds umengAds;
    public UmengAdFetcher(Context context, String slot_id) {


        // A blank slot id falls back to the service's no-argument constructor.
        if (StringUtils.isBlank(slot_id)) {
            service = new ExchangeDataService();
        } else {
            service = new ExchangeDataService(slot_id);
        }

        service.layoutType = 7;

        this.context = context;

        // This sets a global SDK flag, so it affects every service instance, not only this one.
        ExchangeConstants.full_screen = false;

        umengAds = new UmengAds();


        reloadAds();

    }

    private void reloadAds() {

        service.requestDataAsyn(context, new XpListenersCenter.ExchangeDataRequestListener() {
            @Override
            public void dataReceived(int errorCode, List<Promoter> promoter) {

                // Only error code 1 with a non-null list is queued. Any other response is dropped
                // without a retry.
                if (errorCode == 1 && promoter != null) {
                    umengAds.batchOffer(promoter);
                }

            }
        });
    }


    /**
     * Example: with one ad queued, this starts a reload and returns that ad. The new ads arrive
     * later through the callback. With an empty queue it returns null, because the request has not
     * finished yet.
     */
    public synchronized Promoter getNext() {

        if (umengAds.size() < 2) {
            reloadAds();
        }

        return umengAds.poll();

    }

    public ExchangeDataService getService() {
        return service;
    }




}
