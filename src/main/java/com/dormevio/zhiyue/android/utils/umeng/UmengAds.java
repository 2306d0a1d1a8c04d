/*
 * Wraps a FIFO queue of ad items. Items are appended in batches and handed out one at a time from
 * the head.
 */
package com.dormevio.zhiyue.android.utils.umeng;

import com.umeng.newxp.Promoter;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UmengAds {

    Queue<Promoter> promoterList = new LinkedList<Promoter>();


    public Promoter poll() {
        return promoterList.poll();
    }

    /**
     * Items are appended in list order. A null list would throw, which is why reloadAds checks for
     * null before calling this.
     */
    public void batchOffer(List<Promoter> promoter) {

        for (Promoter p : promoter) {
            promoterList.offer(p);
        }

    }

    public int size() {
        return promoterList.size();
    }


}
