/*
 * Gson-mapped user record. Each field is bound to its JSON key through @SerializedName, so
 * renaming a Java field leaves the wire name unchanged. The getters and setters only read and
 * write the fields, with no checks or conversion.
 */
package com.qw7277.sdk;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("uid")
    public String uid;
    @SerializedName("username")
    public String username;
    @SerializedName("token")
    public String token;
    @SerializedName("avatar")
    public String avatar;
    /**
     * balance, cash and red_packet_balance are held as strings, so callers must parse them before
     * any arithmetic.
     */
    @SerializedName("balance")
    public String balance;
    @SerializedName("cash")
    public String cash;
    @SerializedName("phone")
    public String phone;
    @SerializedName("realname")
    public String realname;
    @SerializedName("idcard")
    public String idcard;
    /**
     * idcard_style and proving_state are ints, so when their keys are absent they stay 0, while
     * absent string fields stay null.
     */
    @SerializedName("idcard_style")
    public int idcard_style;
    @SerializedName("proving_state")
    public int proving_state;
    @SerializedName("nick")
    public String nick;
    @SerializedName("password")
    public String password;
    @SerializedName("red_packet_balance")
    public String red_packet_balance;
    @SerializedName("logout")
    public String logout;
    /**
     * Bound to the key "originalJson" like the other fields. This class never fills it itself, so
     * it holds only what the JSON or setOriginalJson supplies.
     */
    @SerializedName("originalJson")
    public String originalJson;


    /**
     * Each getter returns its field as stored, which may be null or 0 for a key missing from the
     * JSON.
     */
    public String getUid() {return uid;
    }

    public String getUsername() {return username;
    }

    public String getToken() {return token;
    }

    public String getAvatar() {return avatar;
    }

    public String getBalance() {return balance;
    }

    public String getCash() {return cash;
    }

    public String getPhone() {return phone;
    }

    public String getRealname() {return realname;
    }

    public String getIdcard() {return idcard;
    }

    public int getIdcard_style() {return idcard_style;
    }

    public int getProving_state() {return proving_state;
    }

    public String getNick() {return nick;
    }

    public String getPassword() {return password;
    }

    public String getRed_packet_balance() {return red_packet_balance;
    }

    public String getLogout() {return logout;
    }

    public String getOriginalJson() {return originalJson;
    }


    /**
     * Setters assign without validation, and changing a field does not update originalJson.
     */
    public void setUid(String uid) {this.uid = uid;
    }

    public void setUsername(String username) {this.username = username;
    }

    public void setToken(String token) {this.token = token;
    }

    public void setAvatar(String avatar) {this.avatar = avatar;
    }

    public void setBalance(String balance) {this.balance = balance;
    }

    public void setCash(String cash) {this.cash = cash;
    }

    public void setPhone(String phone) {this.phone = phone;
    }

    public void setRealname(String realname) {this.realname = realname;
    }

    public void setIdcard(String idcard) {this.idcard = idcard;
    }

    public void setIdcard_style(int idcard_style) {this.idcard_style = idcard_style;
    }

    public void setProving_state(int proving_state) {this.proving_state = proving_state;
    }

    public void setNick(String nick) {this.nick = nick;
    }

    public void setPassword(String password) {this.password = password;
    }

    public void setRed_packet_balance(String red_packet_balance) {this.red_packet_balance = red_packet_balance;
    }

    public void setLogout(String logout) {this.logout = logout;
    }

    public void setOriginalJson(String originalJson) {this.originalJson = originalJson;
    }


    @Override
    public String toString() {
        // Lists every field in declaration order; a null string prints inside its quotes, e.g.
        // uid='null'.
        return "User{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", balance='" + balance + '\'' +
                ", cash='" + cash + '\'' +
                ", phone='" + phone + '\'' +
                ", realname='" + realname + '\'' +
                ", idcard='" + idcard + '\'' +
                ", idcard_style=" + idcard_style +
                ", proving_state=" + proving_state +
                ", nick='" + nick + '\'' +
                ", password='" + password + '\'' +
                ", red_packet_balance='" + red_packet_balance + '\'' +
                ", logout='" + logout + '\'' +
                ", originalJson='" + originalJson + '\'' +
                '}';
    }
}
