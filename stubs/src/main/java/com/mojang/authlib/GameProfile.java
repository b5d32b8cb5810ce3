// Stand-in for Minecraft 26.1's GameProfile (Mojang authlib), so the mod can run here; not the real record.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
