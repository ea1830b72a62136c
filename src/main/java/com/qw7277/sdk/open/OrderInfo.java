/*
 * Holds the data for one payment request that the game fills in and passes to GameSDK.pay. pay
 * rejects a null order, logs toString and hands the object to PayTask. Every field is a String,
 * including price, count, exchange rate and time, and each is public with a matching getter and
 * setter. Nothing is parsed or checked here, so format rules belong to the code that reads the
 * order.
 */
package com.qw7277.sdk.open;

/**
 * Every field starts as null except pay_mode, so an unset field reads back as null.
 */
public class OrderInfo {
    
    // CP订单号
    public String out_trade_no;
    // 商品ID
    public String product_id;
    // 商品名称
    public String product_name;
    // 商品描述
    public String product_desc;
    // 商品价格
    public String product_price;
    // 商品数量
    public String product_count;
    // 汇率
    public String exchange_rate;
    // 货币名称
    public String currency_name;
    // 游戏区服ID
    public String server_id;
    // 游戏区服名字
    public String server_name;
    // 游戏角色ID
    public String role_id;
    // 游戏角色名字
    public String role_name;
    // 游戏角色等级
    public String role_level;
    // 游戏角色VIP等级
    public String role_vip;
    // 游戏角色余额
    public String role_balance;
    // 支付方式
    public String pay_style;
    // 支付模式，默认 wechat
    public String pay_mode = "wechat";
    // 订单产生时间
    public String add_time;
    // 支付回调地址
    public String notify_url;
    // Cp回调地址的参数
    public String call_back;
    // Cp区服订单ID
    public String server_order_id;
    
    /**
     * Each setter stores its argument unchanged, null or empty included, with no trimming or
     * validation.
     */
    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }
    
    /**
     * Unlike the other getters, this one returns a non-null value without any setter call, because
     * of the field's default.
     */
    public String getPay_mode() {
        return pay_mode;
    }
    
    /**
     * Passing null replaces the default, after which getPay_mode returns null.
     */
    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }
    
    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
    
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    
    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }
    
    /**
     * The price is text, and no numeric format or unit is enforced here.
     */
    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }
    
    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }
    
    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }
    
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
    
    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
    
    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
    
    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
    
    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }
    
    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }
    
    public void setRole_balance(String role_balance) {
        this.role_balance = role_balance;
    }
    
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
    
    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
    
    public void setCall_back(String call_back) {
        this.call_back = call_back;
    }
    
    public void setServer_order_id(String server_order_id) {
        this.server_order_id = server_order_id;
    }
    
    /**
     * Getters return each field exactly as stored, with no copying or defaulting beyond the field
     * initializers.
     */
    public String getOut_trade_no() {
        return out_trade_no;
    }
    
    public String getProduct_id() {
        return product_id;
    }
    
    public String getProduct_name() {
        return product_name;
    }
    
    public String getProduct_desc() {
        return product_desc;
    }
    
    /**
     * The value comes back exactly as set, so "6.00" stays "6.00" and is never reformatted or
     * rounded.
     */
    public String getProduct_price() {
        return product_price;
    }
    
    public String getProduct_count() {
        return product_count;
    }
    
    public String getExchange_rate() {
        return exchange_rate;
    }
    
    public String getCurrency_name() {
        return currency_name;
    }
    
    public String getServer_id() {
        return server_id;
    }
    
    public String getServer_name() {
        return server_name;
    }
    
    public String getRole_id() {
        return role_id;
    }
    
    public String getRole_name() {
        return role_name;
    }
    
    public String getRole_level() {
        return role_level;
    }
    
    public String getRole_vip() {
        return role_vip;
    }
    
    public String getRole_balance() {
        return role_balance;
    }
    
    /**
     * pay_style and pay_mode are separate fields, and setting one does not change the other.
     */
    public String getPay_style() {
        return pay_style;
    }
    
    public void setPay_style(String pay_style) {
        this.pay_style = pay_style;
    }
    
    public String getAdd_time() {
        return add_time;
    }
    
    public String getNotify_url() {
        return notify_url;
    }
    
    public String getCall_back() {
        return call_back;
    }
    
    public String getServer_order_id() {
        return server_order_id;
    }
    
    /**
     * Concatenates all 21 fields in declaration order, and null fields appear as the text null,
     * e.g. product_desc='null'. GameSDK.pay writes this string to the debug log.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "out_trade_no='" + out_trade_no + '\'' +
                ", product_id='" + product_id + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_desc='" + product_desc + '\'' +
                ", product_price='" + product_price + '\'' +
                ", product_count='" + product_count + '\'' +
                ", exchange_rate='" + exchange_rate + '\'' +
                ", currency_name='" + currency_name + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_vip='" + role_vip + '\'' +
                ", role_balance='" + role_balance + '\'' +
                ", pay_style='" + pay_style + '\'' +
                ", pay_mode='" + pay_mode + '\'' +
                ", add_time='" + add_time + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", call_back='" + call_back + '\'' +
                ", server_order_id='" + server_order_id + '\'' +
                '}';
    }
}
