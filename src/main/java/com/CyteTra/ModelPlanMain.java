/*
 * A mutable bean that groups a category name with a list of ModelPlanSub entries.
 */
package com.CyteTra;

import java.util.List;

public class ModelPlanMain {
    private String category;
    private List<ModelPlanSub> plandetails;

    
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ModelPlanSub> getPlandetails() {
        return plandetails;
    }

    /**
     * Stores the given list reference as it is, so a null here makes getPlandetails return null.
     */
    public void setPlandetails(List<ModelPlanSub> plandetails) {
        this.plandetails = plandetails;
    }

}
