package jp.cyvonex.superformula.entity;

import java.util.List;

/**
 * A team with its drivers, one row of TeamAdapter. drivers must hold one or two entries.
 */
public class TeamDriverEntity {

    TeamEntity team;

    List<DriverEntity> drivers;

    public TeamEntity getTeam() {
        return team;
    }

    public void setTeam(TeamEntity team) {
        this.team = team;
    }

    public List<DriverEntity> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<DriverEntity> drivers) {
        this.drivers = drivers;
    }
}
