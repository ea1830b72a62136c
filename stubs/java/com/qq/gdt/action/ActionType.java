// Stand-in for the Tencent GDT action names (com.qq.gdt.action.ActionType) the SDK reports.
package com.qq.gdt.action;

public class ActionType {
    public static final String START_APP = "START_APP";
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
}
