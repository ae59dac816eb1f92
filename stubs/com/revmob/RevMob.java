package com.revmob;

/** Stand-in for the RevMob ad SDK: the app only declares a field of this type. */
public class RevMob {
}
