// Stands in for com.umeng.message.entity.UMessage (Umeng Push).
// Plain stand-in: a push message; the app reads none of its fields, and push never delivers one here.
package com.umeng.message.entity;

public class UMessage {
}
