/*
 * Stand-in for the Umeng social SDK, which no registry serves (see controller/UMSocialService for what it does).
 * The share session handed to the post listener; the app reads nothing from it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
