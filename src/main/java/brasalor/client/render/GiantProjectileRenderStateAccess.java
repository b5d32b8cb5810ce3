/*
 * Exposes a getter and setter so render state can carry a giant-projectile scale.
 */
package brasalor.client.render;

public interface GiantProjectileRenderStateAccess {
    float brasaLor$getGiantProjectileScale();

    void brasaLor$setGiantProjectileScale(float scale);
}
