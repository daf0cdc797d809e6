/*
 * Holds the sign-in result (an SSO flag, an LrsConfig, a scope, a user id and a user name) as a
 * Realm object that can be stored in the database. Each public getter and setter goes through the
 * matching realmGet$ or realmSet$ accessor, so a RealmObjectProxy subclass that overrides those
 * accessors reads and writes stored values instead of the plain fields. The object getters throw
 * when their value was never set, and the object setters reject null.
 */
package com.obvotec.mileren.mileren.services.AuthenticatorService;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.Data.LrsConfig;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_services_AuthenticatorService_SignInResponseRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import kotlin.jvm.internal.Intrinsics;

@Keep
public class SignInResponse extends RealmObject implements com_obvotec_mileren_mileren_services_AuthenticatorService_SignInResponseRealmProxyInterface {

    private boolean isSSO;
    public LrsConfig lrsConfig;
    public String scope;
    public String userId;
    public String userName;

    /**
     * When the instance is a RealmObjectProxy, the constructor attaches its object context before
     * any accessor runs; a plain instance skips this step.
     */
    public SignInResponse() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A null value throws UninitializedPropertyAccessException naming the property, so these
     * getters never return null and the return after the throw is not reached.
     */
    public final LrsConfig getLrsConfig() {
        LrsConfig config = this.realmGet$lrsConfig();
        if (config != null) {
            return config;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("lrsConfig");
            return null;
        }
    }

    public final String getScope() {
        String scope = this.realmGet$scope();
        if (scope != null) {
            return scope;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("scope");
            return null;
        }
    }

    public final String getUserId() {
        String userId = this.realmGet$userId();
        if (userId != null) {
            return userId;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userId");
            return null;
        }
    }

    public final String getUserName() {
        String userName = this.realmGet$userName();
        if (userName != null) {
            return userName;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userName");
            return null;
        }
    }

    /**
     * The flag has no null case and reads false until it is set.
     */
    public final boolean isSSO() {
        return this.realmGet$isSSO();
    }

    @Override
    public boolean realmGet$isSSO() {
        return this.isSSO;
    }

    @Override
    public LrsConfig realmGet$lrsConfig() {
        return this.lrsConfig;
    }

    @Override
    public String realmGet$scope() {
        return this.scope;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public String realmGet$userName() {
        return this.userName;
    }

    /**
     * The realmSet$ methods write the plain field with no null check; only the public setters
     * below check for null.
     */
    public void realmSet$isSSO(boolean isSSO) {
        this.isSSO = isSSO;
    }

    public void realmSet$lrsConfig(LrsConfig lrsConfig) {
        this.lrsConfig = lrsConfig;
    }

    public void realmSet$scope(String scope) {
        this.scope = scope;
    }

    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    public final void setLrsConfig(LrsConfig lrsConfig) {
        Intrinsics.checkNotNullParameter(lrsConfig, "<set-?>");
        this.realmSet$lrsConfig(lrsConfig);
    }

    public final void setSSO(boolean isSSO) {
        this.realmSet$isSSO(isSSO);
    }

    public final void setScope(String scope) {
        Intrinsics.checkNotNullParameter(scope, "<set-?>");
        this.realmSet$scope(scope);
    }

    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.realmSet$userId(userId);
    }

    public final void setUserName(String userName) {
        Intrinsics.checkNotNullParameter(userName, "<set-?>");
        this.realmSet$userName(userName);
    }
}
