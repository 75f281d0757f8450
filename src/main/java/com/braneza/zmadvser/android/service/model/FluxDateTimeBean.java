/*
 * Pairs a begin and an end Date as a range; there are no setters, so the constructor fixes both
 * values and the getters only read them.
 */
package com.braneza.zmadvser.android.service.model;

import java.util.Date;

public class FluxDateTimeBean {
    Date beginDate;
    Date endDate;

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public FluxDateTimeBean(Date beginDate, Date endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }
}
