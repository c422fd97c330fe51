/*
 * Serializable pair of an integer type and a certificate string, both public fields, whose
 * toString prints the string before the number.
 */
package app.model;

import java.io.Serializable;

public class CertType implements Serializable {
    public int type;
    public String cert;


    public CertType(int type, String cert) {

        this.type = type;
        this.cert = cert;
    }

    @Override
    public String toString() {
        return "CertType{" +
                "cert='" + cert + '\'' +
                ", type=" + type +
                '}';
    }
}
