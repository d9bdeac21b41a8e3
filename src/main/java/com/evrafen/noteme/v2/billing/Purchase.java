package com.evrafen.noteme.v2.billing;

// Stand-in for an in-app purchase: the store's billing service is not rebuilt here.
public class Purchase {
}
