/* Stand-in for Fabric Loader's main entrypoint type, so that the mod runs without Fabric; not the real interface. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
