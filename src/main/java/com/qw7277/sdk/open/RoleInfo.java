/*
 * Holds one role report passed to GameSDK.submitRoleInfo. That method sends most of these fields
 * to the server as strings and, when ttAppId is set, picks an extra event by data_type. The three
 * TYPE_ constants are the data_type values it distinguishes. Every field is public with a getter
 * and setter, and only role_power has a default.
 */
package com.qw7277.sdk.open;

public class RoleInfo {
    
    
    /**
     * Matches neither event case in submitRoleInfo, so a report of this type is only uploaded.
     */
    public static final String TYPE_ENTER_GAME = "1";// '进入游戏'
    
    /**
     * With ttAppId set, this type makes submitRoleInfo also report a role-creation event carrying
     * role_id.
     */
    public static final String TYPE_CREATE = "2";// '创建角色'
    
    /**
     * With ttAppId set, this type makes submitRoleInfo report a level event, which parses
     * role_level as an int.
     */
    public static final String TYPE_UPGRADE = "3";// '升级'
    /**
     * 日志类型，进入游戏：data_type=1，创建角色：data_type=2，角色升级：data_type=3
     */
    public String data_type;
    /**
     * 游戏区服ID
     */
    public String server_id;
    /**
     * 游戏区服名字
     */
    public String server_name;
    /**
     * 游戏角色ID
     */
    public String role_id;
    /**
     * 游戏角色名字
     */
    public String role_name;
    /**
     * 游戏角色所属帮派
     */
    public String party_name;
    /**
     * 游戏角色等级
     */
    public String role_level;
    /**
     * 游戏角色VIP等级
     */
    public String role_vip;
    /**
     * 游戏角色余额
     */
    public String role_balance;
    /**
     * 创建角色时间
     */
    public String create_time;
    /**
     * 更新角色登陆时间
     */
    public String update_time;
    /**
     * 游戏角色战力
     */
    public String role_power = "0";
    
    public String getCreate_time() {
        return create_time;
    }
    
    /**
     * Read by submitRoleInfo's switch, where null throws NullPointerException when ttAppId is set.
     */
    public String getData_type() {
        return data_type;
    }
    
    public String getParty_name() {
        return party_name;
    }
    
    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }
    
    public String getRole_balance() {
        return role_balance;
    }
    
    public void setRole_balance(String role_balance) {
        this.role_balance = role_balance;
    }
    
    public String getRole_id() {
        return role_id;
    }
    
    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
    
    /**
     * Must be plain integer text for TYPE_UPGRADE reports: "25" becomes level 25, while "Lv25"
     * throws NumberFormatException.
     */
    public String getRole_level() {
        return role_level;
    }
    
    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }
    
    public String getRole_name() {
        return role_name;
    }
    
    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
    
    /**
     * Returns "0" unless changed, and the value fills the role_power entry of the upload.
     */
    public String getRole_power() {
        return role_power;
    }
    
    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }
    
    public String getRole_vip() {
        return role_vip;
    }
    
    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }
    
    public String getServer_id() {
        return server_id;
    }
    
    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
    
    public String getServer_name() {
        return server_name;
    }
    
    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
    
    /**
     * submitRoleInfo sends this one value twice, as rolelevel_mtime and as update_time.
     */
    public String getUpdate_time() {
        return update_time;
    }
    
    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
    
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    
    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
    
    /**
     * Lists every field in declaration order, printing nulls as null. submitRoleInfo writes this
     * string to the debug log.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "data_type='" + data_type + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", party_name='" + party_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_vip='" + role_vip + '\'' +
                ", role_balance='" + role_balance + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", role_power='" + role_power + '\'' +
                '}';
    }
}
