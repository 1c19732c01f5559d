package com.galsato.makefunnyfaces.funny.funnycamera.funnyphoto;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
