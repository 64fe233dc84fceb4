// Stand-in for the GrowthPush Android SDK (com.growthpush.model.Environment): no registry serves
// it. The push environments the app chooses between.
package com.growthpush.model;

public enum Environment {
    development,
    production
}
