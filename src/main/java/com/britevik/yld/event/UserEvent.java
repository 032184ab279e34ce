/*
 * Groups five empty nested classes that carry no fields and differ only by type.
 */
package com.britevik.yld.event;

public interface UserEvent {

    class loginDestoryEvent {

    }

    class forgetDestoryEvent {

    }

    class settingDestoryEvent {

    }

    // 信息改变
    class changeStatus {

    }
    class CashOrderEvent {

    }
}
