package com.calnoren.saas.mvp.push.model;

/**
 * 可选择的分组（渠道/路线），列表中单选或多选时用 checked 记录选中状态
 */
public class ChooseGroup {

    private Long id;
    private String name;
    private String description;
    private boolean checked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
