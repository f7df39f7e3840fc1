/*
 * Installs an in-memory JCA provider when the test application starts, so app code asking for an
 * AndroidKeyStore KeyStore or an AES KeyGenerator gets these classes. Generator reads the alias
 * from the spec it is initialised with, makes a random 256-bit AES key and puts it in the shared
 * KEYS map. Store answers lookups from that same map. A key therefore exists only after a generate
 * call for its alias and lasts until it is deleted or replaced.
 */
package com.tortetor.application;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app under Robolectric (robolectric.properties names it). Robolectric has no Android Keystore,
 * so this stands in for the device's: an "AndroidKeyStore" provider that makes AES keys under an
 * alias and keeps them in memory for the test run.
 */
public class TestJRIApplication extends JRIApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Providers are registered JVM-wide and outlive each application instance, so this check
        // keeps repeated onCreate calls from adding a second one.
        if (Security.getProvider("AndroidKeyStore") == null) {
            // Provider's constructors are protected, hence the empty anonymous subclass.
            Provider provider = new Provider("AndroidKeyStore", "1.0", "test stand-in for the Android Keystore") {
            };
            // JCA creates these classes from their names, so Store and Generator must stay public
            // static classes with public no-argument constructors.
            provider.put("KeyStore.AndroidKeyStore", Store.class.getName());
            provider.put("KeyGenerator.AES", Generator.class.getName());
            Security.addProvider(provider);
        }
    }

    /**
     * Shared by Generator and Store, so the store returns the key generated under an alias; it is
     * synchronized for callers on different threads.
     */
    static final Map<String, SecretKey> KEYS = Collections.synchronizedMap(new HashMap<String, SecretKey>());

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            try {
                // The alias comes from getKeystoreAlias by reflection, so any spec class with that
                // method works; a spec without it ends in IllegalArgumentException.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            // Key sizes are ignored and this path throws as well, so keys can only be made through
            // a spec.
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 bytes make a 256-bit AES key.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // A second key generated for the same alias replaces the first.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        /**
         * There is nothing to read, since the map is the store's content; the empty body lets
         * KeyStore.load with a null stream succeed.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        /**
         * Only secret keys are held, so the certificate and date lookups have nothing to return.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Keys enter only through Generator; setting entries or storing the keystore directly
         * throws.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
