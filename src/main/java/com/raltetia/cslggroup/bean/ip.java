/*
 * Holds six string fields read from a reply, among them ip, gateway and subnetMask, with a getter
 * and setter for each. Addresses stay plain text; nothing here parses them or checks that ip and
 * gateway share a subnet. The fields are package-private, so same-package code can set them
 * without the setters.
 */
package com.raltetia.cslggroup.bean;

public class ip {
    /*
        由ip地址表回收的 json的数据
     */
    String ip;
    String cw;
    String school;
    String ssh;
    String gateway;
    String subnetMask;   //子网掩码


    public String getCw() {
        return cw;
    }

    public String getGateway() {
        return gateway;
    }

    public String getIp() {
        return ip;
    }

    public String getSchool() {
        return school;
    }

    public String getSsh() {
        return ssh;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setCw(String cw) {
        this.cw = cw;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSsh(String ssh) {
        this.ssh = ssh;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }
}
