// Stand-in for the Egret native runtime's player interface (the engine is not served): only the
// callback type that the app hands the engine for each external interface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
