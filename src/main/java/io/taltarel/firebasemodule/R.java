package io.taltarel.firebasemodule;

public final class R {
  private R() {}
}
