package com.lantavo.global.net.entity;

import java.util.Objects;

/**
 * Description of the agent's offline package. A saved copy that differs from the server's
 * means the package changed.
 */
public class OfflinePacketEntity {

    private String agentId;
    private String path;
    private String version;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OfflinePacketEntity that = (OfflinePacketEntity) o;
        return Objects.equals(agentId, that.agentId)
                && Objects.equals(path, that.path)
                && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agentId, path, version);
    }

    @Override
    public String toString() {
        return "OfflinePacketEntity{" +
                "agentId='" + agentId + '\'' +
                ", path='" + path + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
