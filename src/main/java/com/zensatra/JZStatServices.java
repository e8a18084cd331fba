/*
 * ARouter provider contract for reporting one named statistics event.
 */
package com.zensatra;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface JZStatServices extends IProvider {
    void event(String event);
}
