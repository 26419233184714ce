/*
 * Pairs one ResultEntity with a list of PersonalEntity rows. Both stay null until an init or set
 * method runs. addPersonals needs the list to exist first, or it throws NullPointerException.
 */
package jp.cyvonex.superformula.entity;

import java.util.ArrayList;
import java.util.List;

public class ResultWithPersonalEntity {

    ResultEntity result;

    List<PersonalEntity> personals;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void initResult() {
        this.result = new ResultEntity();
    }

    public List<PersonalEntity> getPersonals() {
        return personals;
    }

    /**
     * Stores the caller's list reference, so later addPersonals calls also change that same list.
     */
    public void setPersonals(List<PersonalEntity> personals) {
        this.personals = personals;
    }

    public void initPersonals() {
        this.personals = new ArrayList<PersonalEntity>();
    }

    public void addPersonals(PersonalEntity personal) {
        this.personals.add(personal);
    }

}
