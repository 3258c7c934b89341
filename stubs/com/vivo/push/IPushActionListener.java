// Stand-in for vivo push's IPushActionListener.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
