// Stand-in for the Umeng share SDK's SocializeEntity (handed to listeners; carries nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
