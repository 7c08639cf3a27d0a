package com.alderix.versioncodechecker;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
}
