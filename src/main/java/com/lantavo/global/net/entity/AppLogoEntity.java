package com.lantavo.global.net.entity;

import java.util.Objects;

/**
 * Logo images of an agent. Compared by value, so an unchanged logo is not stored again.
 */
public class AppLogoEntity {

    private String indexLogo;
    private String profileLogo;
    private String membershipLogo;

    public String getIndexLogo() {
        return indexLogo;
    }

    public void setIndexLogo(String indexLogo) {
        this.indexLogo = indexLogo;
    }

    public String getProfileLogo() {
        return profileLogo;
    }

    public void setProfileLogo(String profileLogo) {
        this.profileLogo = profileLogo;
    }

    public String getMembershipLogo() {
        return membershipLogo;
    }

    public void setMembershipLogo(String membershipLogo) {
        this.membershipLogo = membershipLogo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppLogoEntity that = (AppLogoEntity) o;
        return Objects.equals(indexLogo, that.indexLogo)
                && Objects.equals(profileLogo, that.profileLogo)
                && Objects.equals(membershipLogo, that.membershipLogo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(indexLogo, profileLogo, membershipLogo);
    }

    @Override
    public String toString() {
        return "AppLogoEntity{" +
                "indexLogo='" + indexLogo + '\'' +
                ", profileLogo='" + profileLogo + '\'' +
                ", membershipLogo='" + membershipLogo + '\'' +
                '}';
    }
}
