package com.cyvonex.app.identity;

public final class R {
    private R() {}
}
